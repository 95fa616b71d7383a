/*
 * Finds the four views that MapFragment uses by their layout ids in the inflated view and assigns
 * them to its fields. unbind nulls those fields and drops the fragment reference.
 */
package pt.telnetec.fiberbox.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mapbox.maps.MapView;

import pt.telnetec.fiberbox.R;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  public MapFragment_ViewBinding(MapFragment target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.mp_map, "field 'mapView'", MapView.class);
    target.infoCard = Utils.findRequiredView(source, R.id.cv_info, "field 'infoCard'");
    target.infoText = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'infoText'", TextView.class);
    target.networkCard = Utils.findRequiredView(source, R.id.cv_network_issue, "field 'networkCard'");
  }

  @Override
  public void unbind() {
    MapFragment target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.infoCard = null;
    target.infoText = null;
    target.networkCard = null;
  }
}
