/*
 * Connects a GeneralPointFragment to the views of its inflated layout. The constructor finds each
 * label, edit field and the status spinner by id and stores them in the fragment's fields, and
 * unbind clears them again. The fragment creates this link in onCreateView through
 * ButterKnife.bind and releases it in onDestroyView, so the fields are non-null only between those
 * two calls.
 */
package pt.telnetec.fiberbox.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pt.telnetec.fiberbox.R;

public class GeneralPointFragment_ViewBinding implements Unbinder {
  private GeneralPointFragment target;

  public GeneralPointFragment_ViewBinding(GeneralPointFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception quoting the field name if the layout lacks the id or holds a
    // view of another type there. A layout mismatch therefore fails as soon as the fragment's view
    // is created, not at first use of the field.
    target.textNodeId = Utils.findRequiredViewAsType(source, R.id.tv_node_id, "field 'textNodeId'", TextView.class);
    target.editNodeId = Utils.findRequiredViewAsType(source, R.id.et_node_id, "field 'editNodeId'", EditText.class);
    target.textLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'textLocation'", TextView.class);
    target.editLocation = Utils.findRequiredViewAsType(source, R.id.et_location, "field 'editLocation'", EditText.class);
    target.textCreatedBy = Utils.findRequiredViewAsType(source, R.id.tv_created_by, "field 'textCreatedBy'", TextView.class);
    target.editCreatedBy = Utils.findRequiredViewAsType(source, R.id.et_created_by, "field 'editCreatedBy'", EditText.class);
    target.textTimestamp = Utils.findRequiredViewAsType(source, R.id.tv_timestamp, "field 'textTimestamp'", TextView.class);
    target.editTimestamp = Utils.findRequiredViewAsType(source, R.id.et_timestamp, "field 'editTimestamp'", EditText.class);
    target.textPointStatus = Utils.findRequiredViewAsType(source, R.id.tv_point_status, "field 'textPointStatus'", TextView.class);
    // The status view is bound as a Spinner, so the view at sp_point_status must be a Spinner or
    // one of its subclasses.
    target.spinnerStatus = Utils.findRequiredViewAsType(source, R.id.sp_point_status, "field 'spinnerStatus'", Spinner.class);
    target.textLatitude = Utils.findRequiredViewAsType(source, R.id.tv_latitude, "field 'textLatitude'", TextView.class);
    target.editLatitude = Utils.findRequiredViewAsType(source, R.id.et_latitude, "field 'editLatitude'", EditText.class);
    target.textLongitude = Utils.findRequiredViewAsType(source, R.id.tv_longitude, "field 'textLongitude'", TextView.class);
    target.editLongitude = Utils.findRequiredViewAsType(source, R.id.et_longitude, "field 'editLongitude'", EditText.class);
    target.textAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'textAddress'", TextView.class);
    target.editAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'editAddress'", EditText.class);
    target.textComments = Utils.findRequiredViewAsType(source, R.id.tv_comments, "field 'textComments'", TextView.class);
    target.editComments = Utils.findRequiredViewAsType(source, R.id.et_comments, "field 'editComments'", EditText.class);
  }

  @Override
  public void unbind() {
    GeneralPointFragment target = this.target;
    // Unbinding twice throws, so each onDestroyView must pair with exactly one earlier
    // onCreateView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed view hierarchy be released while the fragment instance
    // itself lives on, for example on the back stack.
    target.textNodeId = null;
    target.editNodeId = null;
    target.textLocation = null;
    target.editLocation = null;
    target.textCreatedBy = null;
    target.editCreatedBy = null;
    target.textTimestamp = null;
    target.editTimestamp = null;
    target.textPointStatus = null;
    target.spinnerStatus = null;
    target.textLatitude = null;
    target.editLatitude = null;
    target.textLongitude = null;
    target.editLongitude = null;
    target.textAddress = null;
    target.editAddress = null;
    target.textComments = null;
    target.editComments = null;
  }
}
