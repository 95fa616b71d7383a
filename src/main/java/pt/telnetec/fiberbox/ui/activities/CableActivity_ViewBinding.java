/*
 * Connects a CableActivity's view fields to the views in its layout and later clears them. The
 * one-argument constructor searches the activity's whole window, while the two-argument one
 * searches the given view. Each field is looked up by id, and binding fails with the field name in
 * the message when a view is missing or of the wrong type. unbind nulls every field and can run
 * only once.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pt.telnetec.fiberbox.R;

public class CableActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between binding and unbind, and also serves as the already-unbound flag.
   */
  private CableActivity target;

  @UiThread
  public CableActivity_ViewBinding(CableActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CableActivity_ViewBinding(CableActivity target, View source) {
    this.target = target;

    target.editPipeId = Utils.findRequiredViewAsType(source, R.id.et_pipe_id, "field 'editPipeId'", EditText.class);
    target.spPipeDiameter = Utils.findRequiredViewAsType(source, R.id.sp_pipe_diameter, "field 'spPipeDiameter'", Spinner.class);
    target.cbDestinationPipe = Utils.findRequiredViewAsType(source, R.id.cb_destination_pipe, "field 'cbDestinationPipe'", CheckBox.class);
    target.spCableDiameter = Utils.findRequiredViewAsType(source, R.id.sp_cable_diameter, "field 'spCableDiameter'", Spinner.class);
    target.spCableCore = Utils.findRequiredViewAsType(source, R.id.sp_cable_core, "field 'spCableCore'", Spinner.class);
    target.cbFromOperator = Utils.findRequiredViewAsType(source, R.id.cb_from_operator, "field 'cbFromOperator'", CheckBox.class);
    target.cbUsePipe = Utils.findRequiredViewAsType(source, R.id.cb_use_pipe, "field 'cbUsePipe'", CheckBox.class);
    target.cbNotUsePipe = Utils.findRequiredViewAsType(source, R.id.cb_not_use_pipe, "field 'cbNotUsePipe'", CheckBox.class);
    target.subPipeId = Utils.findRequiredViewAsType(source, R.id.et_sub_pipe_id, "field 'subPipeId'", EditText.class);
    target.spSubPipeDiameter = Utils.findRequiredViewAsType(source, R.id.sp_sub_pipe_diameter, "field 'spSubPipeDiameter'", Spinner.class);
    // The sub-pipe container is bound as a plain View, so no type check is made.
    target.subPipeContainer = Utils.findRequiredView(source, R.id.ll_sub_pipe_container, "field 'subPipeContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CableActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPipeId = null;
    target.spPipeDiameter = null;
    target.cbDestinationPipe = null;
    target.spCableDiameter = null;
    target.spCableCore = null;
    target.cbFromOperator = null;
    target.cbUsePipe = null;
    target.cbNotUsePipe = null;
    target.subPipeId = null;
    target.spSubPipeDiameter = null;
    target.subPipeContainer = null;
  }
}
