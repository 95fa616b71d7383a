/*
 * Binds a ConfigureWorkingAreaActivity's Mapbox map view field to the mp_map view of its window or
 * a given view, and clears it on unbind, which throws if run a second time.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mapbox.maps.MapView;

import pt.telnetec.fiberbox.R;

public class ConfigureWorkingAreaActivity_ViewBinding implements Unbinder {
  private ConfigureWorkingAreaActivity target;

  @UiThread
  public ConfigureWorkingAreaActivity_ViewBinding(ConfigureWorkingAreaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfigureWorkingAreaActivity_ViewBinding(ConfigureWorkingAreaActivity target,
      View source) {
    this.target = target;

    // Fails with the field name if mp_map is missing or is not a MapView.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mp_map, "field 'mapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigureWorkingAreaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
  }
}
