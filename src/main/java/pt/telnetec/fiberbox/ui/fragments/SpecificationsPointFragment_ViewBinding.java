/*
 * Binds a point-specifications fragment to its layout: location, operator and chamber inputs, two
 * checkboxes, two parallel groups of label and value views (the F0 set and the C set), six photo
 * pickers with their labels, and a test-logs view. The constructor resolves all of them by id in
 * one pass, and unbind releases them in the same grouping. Build one instance per inflated view,
 * and call unbind once; after that, the binder holds nothing.
 */
package pt.telnetec.fiberbox.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pt.telnetec.fiberbox.R;

public class SpecificationsPointFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses null here to detect a repeated
   * call.
   */
  private SpecificationsPointFragment target;

  /**
   * The ids are searched under source, so source must be the inflated root, or an ancestor, that
   * contains every view listed below; otherwise the constructor throws partway through.
   */
  public SpecificationsPointFragment_ViewBinding(SpecificationsPointFragment target, View source) {
    this.target = target;

    // Lookups run in the order written, and each one throws if its id is absent or the view fails
    // the class cast. A failure therefore leaves the fragment with only the fields above it set,
    // and no binder is returned to unbind them.
    target.clContainer = Utils.findRequiredViewAsType(source, R.id.cl_container, "field 'clContainer'", CoordinatorLayout.class);
    target.textLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'textLocation'", TextView.class);
    target.editLocation = Utils.findRequiredViewAsType(source, R.id.et_location, "field 'editLocation'", EditText.class);
    target.textOperator = Utils.findRequiredViewAsType(source, R.id.tv_operator, "field 'textOperator'", TextView.class);
    target.editOperator = Utils.findRequiredViewAsType(source, R.id.et_operator, "field 'editOperator'", EditText.class);
    // The cast needs the view at this id to be an AppCompatCheckBox or a subclass of it; the same
    // holds for the secure-chamber box below.
    target.cbStreetAccess = Utils.findRequiredViewAsType(source, R.id.cb_street_access, "field 'cbStreetAccess'", AppCompatCheckBox.class);
    target.textStreetAccess = Utils.findRequiredViewAsType(source, R.id.tv_street_access, "field 'textStreetAccess'", TextView.class);
    target.textChamberId = Utils.findRequiredViewAsType(source, R.id.tv_chamber_id, "field 'textChamberId'", TextView.class);
    target.editChamberId = Utils.findRequiredViewAsType(source, R.id.et_chamber_id, "field 'editChamberId'", EditText.class);
    target.cbSecureChamber = Utils.findRequiredViewAsType(source, R.id.cb_secure_chamber, "field 'cbSecureChamber'", AppCompatCheckBox.class);
    target.textSecureChamber = Utils.findRequiredViewAsType(source, R.id.tv_secure_chamber, "field 'textSecureChamber'", TextView.class);
    // The value views in both manchon groups are resolved as TextView even though their ids start
    // with et_, so an EditText or any other TextView subclass at those ids passes the cast.
    target.textManchonF0Boite = Utils.findRequiredViewAsType(source, R.id.tv_manchon_f0_boite, "field 'textManchonF0Boite'", TextView.class);
    target.editManchonF0Boite = Utils.findRequiredViewAsType(source, R.id.et_manchon_f0_boite, "field 'editManchonF0Boite'", TextView.class);
    target.textManchonF0Micro = Utils.findRequiredViewAsType(source, R.id.tv_manchon_f0_micro, "field 'textManchonF0Micro'", TextView.class);
    target.editManchonF0Micro = Utils.findRequiredViewAsType(source, R.id.et_manchon_f0_micro, "field 'editManchonF0Micro'", TextView.class);
    target.textManchonManchon = Utils.findRequiredViewAsType(source, R.id.tv_manchon_manchon, "field 'textManchonManchon'", TextView.class);
    target.editManchonManchon = Utils.findRequiredViewAsType(source, R.id.et_manchon_manchon, "field 'editManchonManchon'", TextView.class);
    target.textManchonF0Pe01 = Utils.findRequiredViewAsType(source, R.id.tv_manchon_f0_pe01, "field 'textManchonF0Pe01'", TextView.class);
    target.editManchonF0Pe01 = Utils.findRequiredViewAsType(source, R.id.et_manchon_f0_pe01, "field 'editManchonF0Pe01'", TextView.class);
    target.textManchonF0Pe02 = Utils.findRequiredViewAsType(source, R.id.tv_manchon_f0_pe02, "field 'textManchonF0Pe02'", TextView.class);
    target.editManchonF0Pe02 = Utils.findRequiredViewAsType(source, R.id.et_manchon_f0_pe02, "field 'editManchonF0Pe02'", TextView.class);
    target.textManchonF0Pe03 = Utils.findRequiredViewAsType(source, R.id.tv_manchon_f0_pe03, "field 'textManchonF0Pe03'", TextView.class);
    target.editManchonF0Pe03 = Utils.findRequiredViewAsType(source, R.id.et_manchon_f0_pe03, "field 'editManchonF0Pe03'", TextView.class);
    target.textManchonCBoite = Utils.findRequiredViewAsType(source, R.id.tv_manchon_c_boite, "field 'textManchonCBoite'", TextView.class);
    target.editManchonCBoite = Utils.findRequiredViewAsType(source, R.id.et_manchon_c_boite, "field 'editManchonCBoite'", TextView.class);
    // In this C micro pair the value view is looked up before its label, unlike the other pairs.
    // The order matters only for which fields are already set if a lookup throws.
    target.editManchonCMicro = Utils.findRequiredViewAsType(source, R.id.et_manchon_c_micro, "field 'editManchonCMicro'", TextView.class);
    target.textManchonCMicro = Utils.findRequiredViewAsType(source, R.id.tv_manchon_c_micro, "field 'textManchonCMicro'", TextView.class);
    target.textManchonCManchon = Utils.findRequiredViewAsType(source, R.id.tv_manchon_c_manchon, "field 'textManchonCManchon'", TextView.class);
    target.editManchonCManchon = Utils.findRequiredViewAsType(source, R.id.et_manchon_c_manchon, "field 'editManchonCManchon'", TextView.class);
    target.textManchonCPe01 = Utils.findRequiredViewAsType(source, R.id.tv_manchon_c_pe01, "field 'textManchonCPe01'", TextView.class);
    target.editManchonCPe01 = Utils.findRequiredViewAsType(source, R.id.et_manchon_c_pe01, "field 'editManchonCPe01'", TextView.class);
    target.textManchonCPe02 = Utils.findRequiredViewAsType(source, R.id.tv_manchon_c_pe02, "field 'textManchonCPe02'", TextView.class);
    target.editManchonCPe02 = Utils.findRequiredViewAsType(source, R.id.et_manchon_c_pe02, "field 'editManchonCPe02'", TextView.class);
    target.textManchonCPe03 = Utils.findRequiredViewAsType(source, R.id.tv_manchon_c_pe03, "field 'textManchonCPe03'", TextView.class);
    target.editManchonCPe03 = Utils.findRequiredViewAsType(source, R.id.et_manchon_c_pe03, "field 'editManchonCPe03'", TextView.class);
    // Each photo picker is an ImageView paired with a TextView label. The general pair uses the
    // plain tv_pick_photo and pick_photo ids, while the chamber labels use tv_chamber_* ids
    // without the pick_photo prefix that their images carry.
    target.textPickPhotoGeneral = Utils.findRequiredViewAsType(source, R.id.tv_pick_photo, "field 'textPickPhotoGeneral'", TextView.class);
    target.pickPhotoGeneral = Utils.findRequiredViewAsType(source, R.id.pick_photo, "field 'pickPhotoGeneral'", ImageView.class);
    target.textPickPhotoFOA = Utils.findRequiredViewAsType(source, R.id.tv_pick_photo_foa, "field 'textPickPhotoFOA'", TextView.class);
    target.pickPhotoFOA = Utils.findRequiredViewAsType(source, R.id.pick_photo_foa, "field 'pickPhotoFOA'", ImageView.class);
    target.textPickPhotoChamberAbove = Utils.findRequiredViewAsType(source, R.id.tv_chamber_above, "field 'textPickPhotoChamberAbove'", TextView.class);
    target.pickPhotoChamberAbove = Utils.findRequiredViewAsType(source, R.id.pick_photo_chamber_above, "field 'pickPhotoChamberAbove'", ImageView.class);
    target.textPickPhotoChamberRule1 = Utils.findRequiredViewAsType(source, R.id.tv_chamber_rule_1, "field 'textPickPhotoChamberRule1'", TextView.class);
    target.pickPhotoChamberRule1 = Utils.findRequiredViewAsType(source, R.id.pick_photo_chamber_rule_1, "field 'pickPhotoChamberRule1'", ImageView.class);
    target.textPickPhotoChamberRule2 = Utils.findRequiredViewAsType(source, R.id.tv_chamber_rule_2, "field 'textPickPhotoChamberRule2'", TextView.class);
    target.pickPhotoChamberRule2 = Utils.findRequiredViewAsType(source, R.id.pick_photo_chamber_rule_2, "field 'pickPhotoChamberRule2'", ImageView.class);
    target.textPickPhotoChamberRule3 = Utils.findRequiredViewAsType(source, R.id.tv_chamber_rule_3, "field 'textPickPhotoChamberRule3'", TextView.class);
    target.pickPhotoChamberRule3 = Utils.findRequiredViewAsType(source, R.id.pick_photo_chamber_rule_3, "field 'pickPhotoChamberRule3'", ImageView.class);
    // findRequiredView returns a plain View and applies no cast, so a view of any type at
    // bt_test_logs is accepted; the call still throws if the id is absent.
    target.testLogsButton = Utils.findRequiredView(source, R.id.bt_test_logs, "field 'testLogsButton'");
  }

  @Override
  public void unbind() {
    // Taking the reference into a local and clearing this.target first means a second unbind hits
    // the null check and throws instead of running again.
    SpecificationsPointFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the same grouping the constructor used, covering every field it
    // assigned, so the fragment keeps no view from source.
    target.clContainer = null;
    target.textLocation = null;
    target.editLocation = null;
    target.textOperator = null;
    target.editOperator = null;
    target.cbStreetAccess = null;
    target.textStreetAccess = null;
    target.textChamberId = null;
    target.editChamberId = null;
    target.cbSecureChamber = null;
    target.textSecureChamber = null;
    target.textManchonF0Boite = null;
    target.editManchonF0Boite = null;
    target.textManchonF0Micro = null;
    target.editManchonF0Micro = null;
    target.textManchonManchon = null;
    target.editManchonManchon = null;
    target.textManchonF0Pe01 = null;
    target.editManchonF0Pe01 = null;
    target.textManchonF0Pe02 = null;
    target.editManchonF0Pe02 = null;
    target.textManchonF0Pe03 = null;
    target.editManchonF0Pe03 = null;
    target.textManchonCBoite = null;
    target.editManchonCBoite = null;
    // As in the constructor, the C micro value view is cleared before its label; here the order
    // has no effect, because assigning null cannot fail.
    target.editManchonCMicro = null;
    target.textManchonCMicro = null;
    target.textManchonCManchon = null;
    target.editManchonCManchon = null;
    target.textManchonCPe01 = null;
    target.editManchonCPe01 = null;
    target.textManchonCPe02 = null;
    target.editManchonCPe02 = null;
    target.textManchonCPe03 = null;
    target.editManchonCPe03 = null;
    target.textPickPhotoGeneral = null;
    target.pickPhotoGeneral = null;
    target.textPickPhotoFOA = null;
    target.pickPhotoFOA = null;
    target.textPickPhotoChamberAbove = null;
    target.pickPhotoChamberAbove = null;
    target.textPickPhotoChamberRule1 = null;
    target.pickPhotoChamberRule1 = null;
    target.textPickPhotoChamberRule2 = null;
    target.pickPhotoChamberRule2 = null;
    target.textPickPhotoChamberRule3 = null;
    target.pickPhotoChamberRule3 = null;
    // This is the last binding. After it the binder is spent, and any further unbind call throws.
    target.testLogsButton = null;
  }
}
