/*
 * Form screen for adding, editing, viewing or deleting one cable of a chamber mask; it hands the
 * outcome back to the caller as an activity result. newInstance packs the mask index, the cable,
 * the mode, the sibling cables and a duplicate flag into the intent, and onCreate restores them,
 * preferring saved state. It then fills four spinners from the DataManager combo boxes, plus the
 * text fields and checkboxes. saveCable validates the form, checks pipe and sub-pipe diameters
 * against the other cables sharing the same pipe id, copies the fields into the cable and returns
 * it; deleteCable returns the cable under a removal key.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.CableDiameter;
import pt.telnetec.fiberbox.data.objects.ChamberCable;
import pt.telnetec.fiberbox.data.responses.ComboBox;
import pt.telnetec.fiberbox.managers.DataManager;
import pt.telnetec.fiberbox.utils.Preferences;
import pt.telnetec.fiberbox.utils.Utils;

public class CableActivity extends BaseActivity {

    /**
     * Key for the cables already in the chamber; saveCable uses them only to compare pipe and
     * sub-pipe diameters.
     */
    private static final String EXTRA_CABLES = "extra_cables";
    /**
     * When true, saveCable also compares against the sibling that has the cable's own id, as if
     * the cable were a new copy.
     */
    public static final String EXTRA_DUPLICATE = "extra_duplicate";
    
    @BindView(R.id.et_pipe_id)
    EditText editPipeId;

    @BindView(R.id.sp_pipe_diameter)
    Spinner spPipeDiameter;

    @BindView(R.id.cb_destination_pipe)
    CheckBox cbDestinationPipe;

    @BindView(R.id.sp_cable_diameter)
    Spinner spCableDiameter;

    @BindView(R.id.sp_cable_core)
    Spinner spCableCore;

    @BindView(R.id.cb_from_operator)
    CheckBox cbFromOperator;

    @BindView(R.id.cb_use_pipe)
    CheckBox cbUsePipe;

    @BindView(R.id.cb_not_use_pipe)
    CheckBox cbNotUsePipe;

    // Sub-Pipe data
    @BindView(R.id.et_sub_pipe_id)
    EditText subPipeId;

    @BindView(R.id.sp_sub_pipe_diameter)
    Spinner spSubPipeDiameter;

    @BindView(R.id.ll_sub_pipe_container)
    View subPipeContainer;

    /**
     * NEW, EDIT or VIEW; decides which fields are editable, which menu items appear, and whether
     * leaving asks for confirmation.
     */
    private Constants.VIEW_MODE viewMode;

    /**
     * The cable being edited; null for a new one until saveCable creates it.
     */
    private ChamberCable cable;
    
    private DataManager dataManager;
    
    /**
     * Index of the mask the cable belongs to; it picks the default pipe id from
     * Constants.MASK_LETTERS and is stored on the saved cable.
     */
    private int maskIndex;

    /**
     * Not kept in saved state; it is always reread from the launching intent.
     */
    private List<ChamberCable> currentCables;

    /**
     * Opens the form for a brand-new cable: no cable and no mode, so onCreate falls back to NEW.
     */
    public static Intent newInstance(Context context, int maskIndex, List<ChamberCable> currentCables) {
        return newInstance(context, maskIndex, null, null, currentCables, false);
    }

    /**
     * currentCables must not be null, since it is copied into an ArrayList. A null viewMode leaves
     * the extra out, which onCreate reads as NEW.
     */
    public static Intent newInstance(Context context, int maskIndex, ChamberCable selectedCable, Constants.VIEW_MODE viewMode, List<ChamberCable> currentCables, boolean duplicateCable) {
        Intent intent = new Intent(context, CableActivity.class);
        intent.putExtra(Constants.EXTRA_MASK_ID, maskIndex);
        intent.putExtra(Constants.EXTRA_PIPE, selectedCable);
        if (viewMode != null) {
            intent.putExtra(Constants.EXTRA_VIEW_TYPE, viewMode.ordinal());
        }
        // Copied into an ArrayList: a chamber rebuilt from a parcel holds LinkedLists.
        intent.putParcelableArrayListExtra(EXTRA_CABLES, new ArrayList<>(currentCables));
        intent.putExtra(EXTRA_DUPLICATE, duplicateCable);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cable);

        ButterKnife.bind(this);

        dataManager = getDataManager();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.point_cable_title);

        // After recreation the saved values are used instead of the intent's.
        if (savedInstanceState != null) {
            maskIndex = savedInstanceState.getInt(Constants.EXTRA_MASK_ID);
            cable = (ChamberCable) savedInstanceState.get(Constants.EXTRA_PIPE);
            // The mode is stored as an ordinal and used to index values(), so writer and reader
            // must share the same enum order.
            viewMode = Constants.VIEW_MODE.values()[savedInstanceState.getInt(Constants.EXTRA_VIEW_TYPE)];
        } else {
            maskIndex = getIntent().getIntExtra(Constants.EXTRA_MASK_ID, 0);
            cable = getIntent().getParcelableExtra(Constants.EXTRA_PIPE);
            viewMode = Constants.VIEW_MODE.values()[getIntent().getIntExtra(Constants.EXTRA_VIEW_TYPE, Constants.VIEW_MODE.NEW.ordinal())];
        }

        currentCables = getIntent().getParcelableArrayListExtra(EXTRA_CABLES);

        // NEW fills the fields from a fresh cable, then resets the spinners with no selection.
        // VIEW fills the fields, locks them, then falls into EDIT and fills them again.
        switch (viewMode) {
            case NEW:
                setAvailableData(cable);
                setNewData();
                break;

            case VIEW:
                setAvailableData(cable);
                setViewMode();
                // NO BREAK: Continue to execute EDIT case instruction
            case EDIT:
                setAvailableData(cable);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.hideKeyboard(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cable_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Save is hidden in VIEW and delete shows only in EDIT, so a cable in NEW mode cannot be
        // deleted.
        menu.findItem(R.id.action_done).setVisible(viewMode != Constants.VIEW_MODE.VIEW);
        menu.findItem(R.id.action_delete).setVisible(viewMode == Constants.VIEW_MODE.EDIT);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(Constants.EXTRA_MASK_ID, maskIndex);
        outState.putInt(Constants.EXTRA_VIEW_TYPE, viewMode.ordinal());
        // The cable may still be null here for a new one.
        outState.putParcelable(Constants.EXTRA_PIPE, cable);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_delete:
                showConfirmationDialog();
                break;

            case R.id.action_done:
                saveCable();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only read-only mode leaves at once; the other modes ask before the form is thrown away.
        if (viewMode == Constants.VIEW_MODE.VIEW) {
            super.onBackPressed();
        } else {
            new MaterialDialog.Builder(this)
                    .content(R.string.dialog_confirm_leave)
                    .positiveText(R.string.dialog_ok)
                    .negativeText(R.string.dialog_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Calls the superclass back handler, skipping this override, so the
                            // confirmation is not shown again.
                            CableActivity.super.onBackPressed();
                        }
                    })
                    .show();
        }
    }

    /**
     * The parameter shadows the field. A cable created here only supplies defaults and is never
     * stored, so the field stays null.
     */
    private void setAvailableData(ChamberCable cable) {
        if (cable == null) {
            cable = new ChamberCable(
                    Preferences.getNextCableId(getApplicationContext())
            );
        }

        // Pipe diameter, cable diameter and core are matched by description, and the sub-pipe
        // diameter by id; this mirrors how saveCable stores each of them.
        setupComboBox(
                dataManager.getComboBox(Constants.COMBO_BOX_MASK_CABLE_PIPE_DIAMETER).getValues(),
                cable.getIdPipeDiameter(),
                spPipeDiameter,
                true
        );

        setupComboBox(
                dataManager.getComboBox(Constants.COMBO_BOX_MASK_CABLE_SUB_PIPE_DIAMETER).getValues(),
                cable.getIdSubPipeDiam(),
                spSubPipeDiameter,
                false
        );

        setupComboBox(
                dataManager.getCableDiameterCombo(Constants.COMBO_BOX_MASK_CABLE_DIAMETER),
                cable.getCableDiameter(),
                spCableDiameter,
                true
        );

        setupComboBox(
                dataManager.getComboBox(Constants.COMBO_BOX_MASK_CABLE_CORE).getValues(),
                cable.getIdCableCore(),
                spCableCore,
                true
        );

        // An empty pipe id defaults to the mask's letter, e.g. maskIndex 0 gives MASK_LETTERS[0].
        editPipeId.setText(TextUtils.isEmpty(cable.getIdPipe())
                ? Constants.MASK_LETTERS[maskIndex] : cable.getIdPipe());

        subPipeId.setText(cable.getIdSubPipe());

        cbDestinationPipe.setChecked(cable.isDestPipe());

        cbFromOperator.setChecked(cable.isFromOperator());

        cbUsePipe.setChecked(cable.isUseChamber());

        cbNotUsePipe.setChecked(cable.isNonUsablePipe());
    }

    /**
     * Locks every input; the sub-pipe block is hidden when the cable has no sub-pipe id.
     */
    private void setViewMode() {
        editPipeId.setEnabled(false);
        editPipeId.setInputType(EditorInfo.TYPE_NULL);

        spPipeDiameter.setEnabled(false);

        subPipeId.setEnabled(false);

        spSubPipeDiameter.setEnabled(false);

        cbNotUsePipe.setEnabled(false);

        cbDestinationPipe.setEnabled(false);

        spCableDiameter.setEnabled(false);

        spCableCore.setEnabled(false);

        cbFromOperator.setEnabled(false);

        cbUsePipe.setEnabled(false);

        cbNotUsePipe.setEnabled(false);

        if (TextUtils.isEmpty(cable.getIdSubPipe())) {
            subPipeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the four spinners with a null value, which normally leaves each on its blank first
     * entry; text fields and checkboxes keep what setAvailableData set.
     */
    private void setNewData() {
        setupComboBox(
                dataManager.getComboBox(Constants.COMBO_BOX_MASK_CABLE_PIPE_DIAMETER).getValues(),
                null,
                spPipeDiameter,
                true
        );

        setupComboBox(
                dataManager.getComboBox(Constants.COMBO_BOX_MASK_CABLE_SUB_PIPE_DIAMETER).getValues(),
                null,
                spSubPipeDiameter,
                false
        );

        setupComboBox(
                dataManager.getCableDiameterCombo(Constants.COMBO_BOX_MASK_CABLE_DIAMETER),
                null,
                spCableDiameter,
                true
        );

        setupComboBox(
                dataManager.getComboBox(Constants.COMBO_BOX_MASK_CABLE_CORE).getValues(),
                null,
                spCableCore,
                true
        );
    }
    
    /**
     * Validates in order and stops at the first failure with a toast. On success it returns the
     * cable with RESULT_OK and finishes.
     */
    private void saveCable() {
        // Pipe diameter and pipe id are required; spinner position 0 is the blank entry.
        if (spPipeDiameter.getSelectedItemPosition() == 0 || TextUtils.isEmpty(editPipeId.getText().toString())) {
            Toast.makeText(this, R.string.cable_missing_values, Toast.LENGTH_LONG).show();
        } else if ((spSubPipeDiameter.getSelectedItemPosition() != 0 ^
                !TextUtils.isEmpty(subPipeId.getText().toString()))) {
            // Reached when exactly one of sub-pipe diameter and sub-pipe id is filled, since the
            // XOR is true only then. Both must be given or both left blank.
            Toast.makeText(this, R.string.sub_pipe_missing_values, Toast.LENGTH_LONG).show();
        } else {
            String pipeDiameter = spPipeDiameter.getSelectedItem().toString();
            String idPipe = editPipeId.getText().toString();
            // The spinner shows descriptions. When the combo exists, the description is turned
            // into its id so it compares with stored getIdSubPipeDiam values.
            String idSubDiameter = spSubPipeDiameter.getSelectedItem().toString();
            ComboBox cmbSubPipeDiam = dataManager.getComboBox(Constants.COMBO_BOX_MASK_CABLE_SUB_PIPE_DIAMETER);
            if (cmbSubPipeDiam != null) {
                idSubDiameter = cmbSubPipeDiam.getValueId(idSubDiameter);
            }
            String idSubPipe = subPipeId.getText().toString();
            boolean hasSubPipe = !TextUtils.isEmpty(idSubPipe);

            boolean duplicateCable = getIntent().getBooleanExtra(CableActivity.EXTRA_DUPLICATE, false);

            for (ChamberCable currentCable : currentCables) {
                // A sibling is skipped only when it has the same id as the cable being edited and
                // this is not a duplicate. For example, editing cable 7 skips cable 7, but
                // duplicating cable 7 compares against it too.
                boolean isNotSameObject = !(cable != null && currentCable.getIdCable() == cable.getIdCable()) || duplicateCable;

                // Cables sharing a pipe id must share its diameter, and those also sharing a
                // non-empty sub-pipe id must share the sub-pipe diameter. Each mismatch returns
                // before the cable is touched.
                if (TextUtils.equals(currentCable.getIdPipe(), idPipe) && isNotSameObject) {

                    if (!TextUtils.equals(currentCable.getIdPipeDiameter(), pipeDiameter)) {
                        Toast.makeText(this,
                                getString(R.string.pipe_diameter_validation, currentCable.getIdPipe(), currentCable.getIdPipeDiameter(), pipeDiameter),
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (hasSubPipe && TextUtils.equals(currentCable.getIdSubPipe(), idSubPipe)) {
                        if (!TextUtils.equals(currentCable.getIdSubPipeDiam(), idSubDiameter)) {
                            Toast.makeText(this,
                                    getString(R.string.sub_pipe_diameter_validation, currentCable.getIdSubPipe(), currentCable.getIdSubPipeDiam(), idSubDiameter),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
            }

            // A new cable gets its id here, after the sibling checks pass.
            if (cable == null) {
                cable = new ChamberCable(
                        Preferences.getNextCableId(getApplicationContext())
                );
            }

            cable.setIdPipe(idPipe);
            cable.setDestPipe(cbDestinationPipe.isChecked());
            cable.setFromOperator(cbFromOperator.isChecked());
            cable.setUseChamber(cbUsePipe.isChecked());
            cable.setNonUsablePipe(cbNotUsePipe.isChecked());
            cable.setMaskIndex(maskIndex);
            cable.setIdPipeDiameter(pipeDiameter);

            cable.setIdSubPipe(idSubPipe);
            // Position 0 is the blank entry and is stored as null.
            if (spCableCore.getSelectedItemPosition() > 0) {
                cable.setIdCableCore(spCableCore.getSelectedItem().toString());
            } else {
                cable.setIdCableCore(null);
            }

            if (spSubPipeDiameter.getSelectedItemPosition() > 0) {
                cable.setIdSubPipeDiam(idSubDiameter);
            } else {
                cable.setIdSubPipeDiam(null);
            }

            if (spCableDiameter.getSelectedItemPosition() > 0) {
                // Subtracting one skips the blank entry, e.g. spinner position 3 reads list item
                // 2.
                CableDiameter cableDiameter = dataManager.getCableDiameterCombo(Constants.COMBO_BOX_MASK_CABLE_DIAMETER)
                        .get(spCableDiameter.getSelectedItemPosition() - 1);
                cable.setCableDiameter(cableDiameter.getDescription());
            } else {
                cable.setCableDiameter(null);
            }

            // Cable diameter and core must be both set or both empty.
            if (TextUtils.isEmpty(cable.getCableDiameter()) ^ TextUtils.isEmpty(cable.getIdCableCore())) {
                Toast.makeText(this, R.string.cable_diam_and_core_validation, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra(Constants.EXTRA_PIPE_ADDED, cable);
                // The mode goes in as the enum itself here, not as the ordinal used in the
                // launching intent.
                intent.putExtra(Constants.EXTRA_VIEW_TYPE, viewMode);
                intent.putExtra(Constants.EXTRA_MASK_ID, maskIndex);
                // The duplicate flag from the launching intent is passed back with the result.
                intent.putExtra(EXTRA_DUPLICATE, getIntent().getBooleanExtra(EXTRA_DUPLICATE, false));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Asks before deleting; cancel closes the dialog with no change.
     */
    private void showConfirmationDialog() {
        new MaterialDialog.Builder(this)
                .content(R.string.dialog_confirm_cable_delete)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteCable();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Do nothing
                    }
                })
                .show();
    }

    /**
     * A delete is also reported as RESULT_OK; it differs from a save only by using
     * EXTRA_PIPE_REMOVED instead of EXTRA_PIPE_ADDED.
     */
    private void deleteCable() {
        Intent intent = new Intent();
        intent.putExtra(Constants.EXTRA_PIPE_REMOVED, cable);
        intent.putExtra(Constants.EXTRA_VIEW_TYPE, viewMode);
        intent.putExtra(Constants.EXTRA_MASK_ID, maskIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Fills a spinner with a blank entry followed by each value's description. It selects the
     * entry whose description (when description is true) or id as a string equals value. If
     * several match, the last one wins.
     */
    private void setupComboBox(List<? extends ComboBox.Value> values, String value, Spinner spinner, boolean description) {
        List<String> data = new LinkedList<>();

        int selectedItemPosition = -1;
        for (int i = 0; i < values.size(); i++) {
            ComboBox.Value item = values.get(i);

            if (TextUtils.equals(description ? item.getDescription() : String.valueOf(item.getId()), value)) {
                selectedItemPosition = i;
            }
            data.add(values.get(i).getDescription());
        }
        // Shifts the list index past the blank entry inserted at the front below. No match turns
        // -1 into 0, selecting the blank entry, and a match at list index 2 becomes spinner
        // position 3.
        selectedItemPosition++;

        data.add(0, getString(R.string.cable_value_empty));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, data);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinner.setAdapter(adapter);

        if (selectedItemPosition != -1) {
            spinner.setSelection(selectedItemPosition);
        }
    }

    @Override
    String getAnalyticsScreenName() {
        // Screen name reported by BaseActivity.onResume.
        return "CableScreen";
    }
}
