/*
 * Connects a SynchronizationAdapter.ViewHolder to the views of one inflated row. The constructor
 * looks each view up by id in the row and stores it in the matching holder field. unbind later
 * clears those fields and drops the link to the holder. The constructor must run before the
 * holder's bindView touches any field, and unbind can succeed only once.
 */
package pt.telnetec.fiberbox.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pt.telnetec.fiberbox.R;

public class SynchronizationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SynchronizationAdapter.ViewHolder target;

  public SynchronizationAdapter$ViewHolder_ViewBinding(SynchronizationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception quoting the field name if the row layout lacks the id or,
    // for the typed lookups, holds a view of another class.
    target.tvNodeId = Utils.findRequiredViewAsType(source, R.id.tv_node_id, "field 'tvNodeId'", TextView.class);
    target.tvZoneCode = Utils.findRequiredViewAsType(source, R.id.tv_zone_code, "field 'tvZoneCode'", TextView.class);
    target.llAddressContainer = Utils.findRequiredView(source, R.id.ll_address_container, "field 'llAddressContainer'");
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.llLatitudeContainer = Utils.findRequiredView(source, R.id.ll_latitude_container, "field 'llLatitudeContainer'");
    target.tvLatitude = Utils.findRequiredViewAsType(source, R.id.tv_latitude, "field 'tvLatitude'", TextView.class);
    target.llLongitudeContainer = Utils.findRequiredView(source, R.id.ll_longitude_container, "field 'llLongitudeContainer'");
    target.tvLongitude = Utils.findRequiredViewAsType(source, R.id.tv_longitude, "field 'tvLongitude'", TextView.class);
    target.llSentAt = Utils.findRequiredView(source, R.id.ll_sent_at, "field 'llSentAt'");
    target.tvSentAt = Utils.findRequiredViewAsType(source, R.id.tv_sent_at, "field 'tvSentAt'", TextView.class);
  }

  @Override
  public void unbind() {
    SynchronizationAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNodeId = null;
    target.tvZoneCode = null;
    target.llAddressContainer = null;
    target.tvAddress = null;
    target.llLatitudeContainer = null;
    target.tvLatitude = null;
    target.llLongitudeContainer = null;
    target.tvLongitude = null;
    target.llSentAt = null;
    target.tvSentAt = null;
  }
}
