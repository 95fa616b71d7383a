/*
 * Fills each view field of a CableAdapter.ViewHolder by looking up its id in the given row view,
 * and later clears those fields again. The constructor does every lookup at once, and unbind must
 * run at most once after it.
 */
package pt.telnetec.fiberbox.ui.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pt.telnetec.fiberbox.R;

public class CableAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private CableAdapter.ViewHolder target;

  @UiThread
  public CableAdapter$ViewHolder_ViewBinding(CableAdapter.ViewHolder target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'container'", LinearLayout.class);
    target.pipeId = Utils.findRequiredViewAsType(source, R.id.tv_pipe_id, "field 'pipeId'", TextView.class);
    target.pipeDiameter = Utils.findRequiredViewAsType(source, R.id.tv_pipe_diameter, "field 'pipeDiameter'", TextView.class);
    target.subPipeId = Utils.findRequiredViewAsType(source, R.id.tv_sub_pipe_id, "field 'subPipeId'", TextView.class);
    target.subPipeDiameter = Utils.findRequiredViewAsType(source, R.id.tv_sub_pipe_diameter, "field 'subPipeDiameter'", TextView.class);
    // Kept as a plain View rather than cast, since the holder only toggles its visibility.
    target.subPipeContainer = Utils.findRequiredView(source, R.id.ll_sub_pipe_container, "field 'subPipeContainer'");
    target.pipeDestination = Utils.findRequiredViewAsType(source, R.id.tv_pipe_destination, "field 'pipeDestination'", TextView.class);
    target.cableDiameter = Utils.findRequiredViewAsType(source, R.id.tv_cable_diameter, "field 'cableDiameter'", TextView.class);
    target.cableCore = Utils.findRequiredViewAsType(source, R.id.tv_cable_core, "field 'cableCore'", TextView.class);
    target.operatorFrom = Utils.findRequiredViewAsType(source, R.id.tv_operator_from, "field 'operatorFrom'", TextView.class);
    target.occupies = Utils.findRequiredViewAsType(source, R.id.tv_occupies, "field 'occupies'", TextView.class);
    target.pipeUse = Utils.findRequiredViewAsType(source, R.id.tv_pipe_use, "field 'pipeUse'", TextView.class);
    target.pipeNotUse = Utils.findRequiredViewAsType(source, R.id.tv_pipe_not_use, "field 'pipeNotUse'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CableAdapter.ViewHolder target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the references makes the holder stop pointing at the row's views.
    target.container = null;
    target.pipeId = null;
    target.pipeDiameter = null;
    target.subPipeId = null;
    target.subPipeDiameter = null;
    target.subPipeContainer = null;
    target.pipeDestination = null;
    target.cableDiameter = null;
    target.cableCore = null;
    target.operatorFrom = null;
    target.occupies = null;
    target.pipeUse = null;
    target.pipeNotUse = null;
  }
}
