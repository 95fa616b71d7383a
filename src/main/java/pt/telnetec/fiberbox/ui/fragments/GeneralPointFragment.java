/*
 * Shows and edits the general fields of a chamber inside ChamberActivity. onActivityCreated takes
 * the chamber and view mode from saved state or from the activity, fills and locks or hides fields
 * per mode, then writes the zone code argument into the location field. updateLocation fills the
 * coordinates and posts a reverse-geocoding request on EventBus; onMessage applies the response to
 * the address only if it matches the latest coordinates. saveChamber copies the fields back into a
 * ChamberComplete.
 */
package pt.telnetec.fiberbox.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.FiberApplication;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.ChamberComplete;
import pt.telnetec.fiberbox.data.responses.ComboBox;
import pt.telnetec.fiberbox.events.GeocodingEvents;
import pt.telnetec.fiberbox.managers.DataManager;
import pt.telnetec.fiberbox.ui.activities.ChamberActivity;
import pt.telnetec.fiberbox.utils.Preferences;
import pt.telnetec.fiberbox.utils.Utils;

public class GeneralPointFragment extends Fragment {

    private static final String TAG = "GeneralPointFragment";
    private static final String ARG_ZONE_CODE = "arg_zone_code";

    @BindView(R.id.tv_node_id)
    TextView textNodeId;
    @BindView(R.id.et_node_id)
    EditText editNodeId;
    @BindView(R.id.tv_location)
    TextView textLocation;
    @BindView(R.id.et_location)
    EditText editLocation;
    @BindView(R.id.tv_created_by)
    TextView textCreatedBy;
    @BindView(R.id.et_created_by)
    EditText editCreatedBy;
    @BindView(R.id.tv_timestamp)
    TextView textTimestamp;
    @BindView(R.id.et_timestamp)
    EditText editTimestamp;
    @BindView(R.id.tv_point_status)
    TextView textPointStatus;
    @BindView(R.id.sp_point_status)
    Spinner spinnerStatus;
    @BindView(R.id.tv_latitude)
    TextView textLatitude;
    @BindView(R.id.et_latitude)
    EditText editLatitude;
    @BindView(R.id.tv_longitude)
    TextView textLongitude;
    @BindView(R.id.et_longitude)
    EditText editLongitude;
    @BindView(R.id.tv_address)
    TextView textAddress;
    @BindView(R.id.et_address)
    EditText editAddress;
    @BindView(R.id.tv_comments)
    TextView textComments;
    @BindView(R.id.et_comments)
    EditText editComments;

    private DataManager dataManager;
    private ChamberComplete chamber;
    private Unbinder unbinder;
    private Constants.VIEW_MODE viewMode;
    /**
     * Coordinates from the last updateLocation call; geocoding responses for any other point are
     * discarded.
     */
    private double currentEditLatitude;
    private double currentEditLongitude;

    public GeneralPointFragment() {
    }

    /**
     * The zone code is kept only in the arguments. It is written into the location field at the
     * end of every onActivityCreated, whatever the mode.
     */
    public static GeneralPointFragment newInstance(String zoneCode) {

        GeneralPointFragment fragment = new GeneralPointFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ZONE_CODE, zoneCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_point_general, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dataManager = ((FiberApplication) getActivity().getApplication()).getDataManager();
        if (savedInstanceState != null) {
            // Restored state takes priority over the activity's current chamber and mode, so a
            // recreated fragment keeps what it held when saved.
            chamber = (ChamberComplete) savedInstanceState.get(Constants.EXTRA_CHAMBER_ID);
            // The mode is saved as its ordinal, so reordering Constants.VIEW_MODE would restore a
            // different mode from older saved state.
            viewMode = Constants.VIEW_MODE.values()[savedInstanceState.getInt(Constants.EXTRA_VIEW_TYPE)];
        } else {
            chamber = ((ChamberActivity) getActivity()).getChamber();
            viewMode = ((ChamberActivity) getActivity()).getViewMode();
        }

        // NEW only hides fields and fills nothing from the chamber. VIEW and EDIT fill every field
        // from the chamber before locking some or all of them.
        switch (viewMode) {
            case NEW:
                setNewMode();
                break;
            case VIEW:
                setAvailableData();
                setViewMode();
                break;
            case EDIT:
                setAvailableData();
                setEditMode();
                break;
        }

        editLocation.setText(getArguments().getString(ARG_ZONE_CODE));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound views, so reloadData and the other methods that touch fields must not
        // run again until the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(Constants.EXTRA_CHAMBER_ID, chamber);
        outState.putInt(Constants.EXTRA_VIEW_TYPE, viewMode.ordinal());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so geocoding responses that arrive while the fragment is
        // stopped never reach onMessage.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the chamber and refills the fields but keeps each view's current enabled and
     * visible state.
     */
    public void reloadData(ChamberComplete chamber) {

        this.chamber = chamber;
        setAvailableData();
    }

    private void setAvailableData() {

        editNodeId.setText(String.valueOf(chamber.getId()));
        editCreatedBy.setText(chamber.getCreatedBy());
        editTimestamp.setText(chamber.getCreatedTime());
        // Puts the chamber's current status first, because a new spinner adapter selects position
        // 0. For example, values (1,A),(2,B),(3,C) with status 2 give B, A, C. If several values
        // share the id, the last of them ends up first.
        List<ComboBox.Value> points = dataManager.getComboBox(Constants.COMBO_BOX_GENERAL_POINT_STATUS).getValues();

        List<String> statuses = new LinkedList<>();
        boolean hit = false;
        for (ComboBox.Value val : points) {
            if (val.getId() == chamber.getStatus()) {
                statuses.add(0, val.getDescription());
                hit = true;
            }
            else
                statuses.add(val.getDescription());
        }
        // When no value matches, VIEW mode shows a placeholder first, while EDIT mode shows the
        // first real value.
        if (!hit && viewMode == Constants.VIEW_MODE.VIEW)
            statuses.add(0, getString(R.string.point_empty));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, statuses);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerStatus.setAdapter(adapter);

        editLatitude.setText(String.valueOf(chamber.getLatitude()));
        editLongitude.setText(String.valueOf(chamber.getLongitude()));
        editAddress.setText(chamber.getAddress());
        editComments.setText(chamber.getComments());
    }

    private void setViewMode() {

        editNodeId.setEnabled(false);
        editLocation.setEnabled(false);
        editCreatedBy.setEnabled(false);
        editTimestamp.setEnabled(false);
        spinnerStatus.setEnabled(false);
        editLatitude.setEnabled(false);
        editLongitude.setEnabled(false);
        editAddress.setEnabled(false);
        editComments.setEnabled(false);
    }

    /**
     * Only the coordinates, address and comments stay editable. The status spinner is locked, so
     * saveChamber reads the status that setAvailableData put first.
     */
    private void setEditMode() {

        editNodeId.setEnabled(false);
        editLocation.setEnabled(false);
        editCreatedBy.setEnabled(false);
        editTimestamp.setEnabled(false);
        spinnerStatus.setEnabled(false);
    }

    /**
     * Hides id, creator, timestamp and status. saveChamber still reads these views, which this
     * fragment never fills in NEW mode.
     */
    private void setNewMode() {

        textNodeId.setVisibility(View.GONE);
        editNodeId.setVisibility(View.GONE);
        textCreatedBy.setVisibility(View.GONE);
        editCreatedBy.setVisibility(View.GONE);
        textTimestamp.setVisibility(View.GONE);
        editTimestamp.setVisibility(View.GONE);
        textPointStatus.setVisibility(View.GONE);
        spinnerStatus.setVisibility(View.GONE);
    }

    /**
     * Checks only that latitude and longitude are non-empty text, not that they parse as numbers.
     */
    public boolean hasMandatoryFieldsFilled() {
        return !TextUtils.isEmpty(editLatitude.getText().toString()) && !TextUtils.isEmpty(editLongitude.getText().toString());
    }

    public ChamberComplete saveChamber(ChamberComplete chamberComplete) {

        // The mode is read from the activity, not from this fragment's viewMode. In EDIT mode the
        // id is parsed back from the node id field that setAvailableData filled; other modes take
        // the next id from Preferences.
        if (((ChamberActivity) getActivity()).getViewMode() == Constants.VIEW_MODE.EDIT)
            chamberComplete.setId(Integer.valueOf(editNodeId.getText().toString()));
        else
            chamberComplete.setId(Preferences.getNextChamberId(getContext()));
        chamberComplete.setCreatedBy(editCreatedBy.getText().toString());
        chamberComplete.setCreatedTime(editTimestamp.getText().toString());
        // The status id is found by looking up the selected spinner text in the general point
        // status combo box and parsing the id that the lookup returns.
        chamberComplete.setStatus(Utils.parseInt(dataManager.getComboBox(Constants.COMBO_BOX_GENERAL_POINT_STATUS).getValueId((String) spinnerStatus.getSelectedItem())));
        chamberComplete.setLatitude(editLatitude.getText().toString());
        chamberComplete.setLongitude(editLongitude.getText().toString());
        chamberComplete.setAddress(editAddress.getText().toString());
        chamberComplete.setComments(editComments.getText().toString());

        return chamberComplete;
    }

    public void updateLocation(double latitude, double longitude) {
        Log.d(TAG, "update location " + latitude + "," + longitude);
        currentEditLatitude = latitude;
        currentEditLongitude = longitude;
        editLatitude.setText(String.valueOf(latitude));
        editLongitude.setText(String.valueOf(longitude));
        // The fields are updated even when offline. Only the reverse-geocoding request is skipped,
        // so the address keeps its previous text.
        if (Utils.hasNetworkConnection(getContext()))
            EventBus.getDefault().post(new GeocodingEvents.Request(latitude, longitude));
        else
            Log.d(TAG, "No network to do reverse geocoding");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GeocodingEvents.Response event) {
        Log.d(TAG, "onMessage " + event);

        // Compares doubles exactly, so only a response for precisely the last requested point
        // updates the address. A late response for an earlier point cannot overwrite it.
        if (currentEditLatitude != event.getLatitude() ||
                currentEditLongitude != event.getLongitude())
            Log.d(TAG, "Not current location, discarding");
        else
            editAddress.setText(event.getAddress());
    }
}
