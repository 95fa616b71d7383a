/*
 * Shows one chamber's specification form, with text fields, two checkboxes and six photo slots,
 * and turns it back into a ChamberComplete through saveChamber. Each photo slot's ImageView
 * carries a tag under R.id.imageSelected that is either one of the two sentinel strings or the
 * photo's path or URI. Clicks, long clicks, dialogs, the camera or gallery result and the Picasso
 * callbacks all read and update that tag, and saveChamber reads it back. A camera capture takes
 * two steps: a CameraEvents.FileCreated event records the target file, then onActivityResult loads
 * that file into the slot. In VIEW mode the form is filled first and then locked, so each filled
 * slot opens a viewer.
 */
package pt.telnetec.fiberbox.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.ChamberComplete;
import pt.telnetec.fiberbox.events.CameraEvents;
import pt.telnetec.fiberbox.managers.LogManager;
import pt.telnetec.fiberbox.ui.activities.ChamberActivity;
import pt.telnetec.fiberbox.ui.activities.PhotoActivity;
import pt.telnetec.fiberbox.utils.PermissionUtils;
import pt.telnetec.fiberbox.utils.Utils;

import timber.log.Timber;

public class SpecificationsPointFragment extends BaseFragment {

    /**
     * Sentinel tag values that mark a slot as empty or as failed to load; any other tag value is
     * treated as a real photo path or URI.
     */
    private static final String TAG_PICK_PHOTO_NOT_SELECTED = "pick_photo_not_selected";
    private static final String TAG_PICK_PHOTO_ERROR = "pick_photo_error";

    // Request codes for camera captures and gallery picks
    private static final int REQUEST_TAKE_PHOTO = 0;
    private static final int REQUEST_TAKE_PHOTO_CHAMBER_ABOVE = 1;
    private static final int REQUEST_TAKE_PHOTO_CHAMBER_RULE1 = 2;
    private static final int REQUEST_TAKE_PHOTO_CHAMBER_RULE2 = 3;
    private static final int REQUEST_TAKE_PHOTO_CHAMBER_RULE3 = 4;
    /**
     * Each slot has a camera code and a gallery code, and nothing computes one from the other; the
     * pairs are spelled out where the click listeners are built, in onActivityResult and in
     * isCameraRequest.
     */
    private static final int REQUEST_CHOOSE_PHOTO = 5;
    private static final int REQUEST_CHOOSE_PHOTO_CHAMBER_ABOVE = 6;
    private static final int REQUEST_CHOOSE_PHOTO_CHAMBER_RULE1 = 7;
    private static final int REQUEST_CHOOSE_PHOTO_CHAMBER_RULE2 = 8;
    private static final int REQUEST_CHOOSE_PHOTO_CHAMBER_RULE3 = 9;
    /**
     * The FOA pair sits apart from the 0–9 block, but it still has to stay distinct from every
     * other code, because onActivityResult and loadToImagePicker switch on these values.
     */
    private static final int REQUEST_TAKE_PHOTO_FOA = 20;
    private static final int REQUEST_CHOOSE_PHOTO_FOA = 21;

    @BindView(R.id.et_location)
    EditText editLocation;
    @BindView(R.id.et_operator)
    EditText editOperator;
    @BindView(R.id.cb_street_access)
    AppCompatCheckBox cbStreetAccess;
    @BindView(R.id.et_chamber_id)
    EditText editChamberId;
    @BindView(R.id.cb_secure_chamber)
    AppCompatCheckBox cbSecureChamber;

    /**
     * The R.id.imageSelected tag on these six views holds each slot's state, and every photo
     * decision in this class branches on it.
     */
    @BindView(R.id.pick_photo)
    ImageView pickPhotoGeneral;
    @BindView(R.id.pick_photo_chamber_above)
    ImageView pickPhotoChamberAbove;
    @BindView(R.id.pick_photo_chamber_rule_1)
    ImageView pickPhotoChamberRule1;
    @BindView(R.id.pick_photo_chamber_rule_2)
    ImageView pickPhotoChamberRule2;
    @BindView(R.id.pick_photo_chamber_rule_3)
    ImageView pickPhotoChamberRule3;
    @BindView(R.id.pick_photo_foa)
    ImageView pickPhotoFOA;

    @BindView(R.id.tv_pick_photo)
    TextView textPickPhotoGeneral;
    @BindView(R.id.tv_chamber_above)
    TextView textPickPhotoChamberAbove;
    @BindView(R.id.tv_chamber_rule_1)
    TextView textPickPhotoChamberRule1;
    @BindView(R.id.tv_chamber_rule_2)
    TextView textPickPhotoChamberRule2;
    @BindView(R.id.tv_chamber_rule_3)
    TextView textPickPhotoChamberRule3;
    @BindView(R.id.tv_pick_photo_foa)
    TextView textPickPhotoFOA;

    /**
     * Declared as TextView, but they are filled from the chamber, read back in saveChamber and
     * disabled in VIEW mode in the same way as the EditTexts above.
     */
    @BindView(R.id.et_manchon_f0_boite)
    TextView editManchonF0Boite;
    @BindView(R.id.et_manchon_f0_micro)
    TextView editManchonF0Micro;
    @BindView(R.id.et_manchon_manchon)
    TextView editManchonManchon;
    @BindView(R.id.et_manchon_f0_pe01)
    TextView editManchonF0Pe01;
    @BindView(R.id.et_manchon_f0_pe02)
    TextView editManchonF0Pe02;
    @BindView(R.id.et_manchon_f0_pe03)
    TextView editManchonF0Pe03;
    @BindView(R.id.et_manchon_c_boite)
    TextView editManchonCBoite;
    @BindView(R.id.et_manchon_c_micro)
    TextView editManchonCMicro;
    @BindView(R.id.et_manchon_c_manchon)
    TextView editManchonCManchon;
    @BindView(R.id.et_manchon_c_pe01)
    TextView editManchonCPe01;
    @BindView(R.id.et_manchon_c_pe02)
    TextView editManchonCPe02;
    @BindView(R.id.et_manchon_c_pe03)
    TextView editManchonCPe03;

    @BindView(R.id.tv_location)
    TextView textLocation;
    @BindView(R.id.tv_operator)
    TextView textOperator;
    @BindView(R.id.tv_secure_chamber)
    TextView textSecureChamber;
    @BindView(R.id.tv_street_access)
    TextView textStreetAccess;
    @BindView(R.id.tv_chamber_id)
    TextView textChamberId;
    @BindView(R.id.tv_manchon_f0_boite)
    TextView textManchonF0Boite;
    @BindView(R.id.tv_manchon_f0_micro)
    TextView textManchonF0Micro;
    @BindView(R.id.tv_manchon_manchon)
    TextView textManchonManchon;
    @BindView(R.id.tv_manchon_f0_pe01)
    TextView textManchonF0Pe01;
    @BindView(R.id.tv_manchon_f0_pe02)
    TextView textManchonF0Pe02;
    @BindView(R.id.tv_manchon_f0_pe03)
    TextView textManchonF0Pe03;
    @BindView(R.id.tv_manchon_c_boite)
    TextView textManchonCBoite;
    @BindView(R.id.tv_manchon_c_micro)
    TextView textManchonCMicro;
    @BindView(R.id.tv_manchon_c_manchon)
    TextView textManchonCManchon;
    @BindView(R.id.tv_manchon_c_pe01)
    TextView textManchonCPe01;
    @BindView(R.id.tv_manchon_c_pe02)
    TextView textManchonCPe02;
    @BindView(R.id.tv_manchon_c_pe03)
    TextView textManchonCPe03;

    /**
     * Hidden in onViewCreated, but still given a listener that emails the recent log lines.
     */
    @BindView(R.id.bt_test_logs)
    View testLogsButton;

    /**
     * The chamber shown in the form; it is replaced by reloadData and kept across recreation
     * through the saved state.
     */
    private ChamberComplete chamber;

    /**
     * Target of the last camera capture, set by onMessage and used when a camera result arrives;
     * it is saved and restored so a recreated fragment can still load the capture.
     */
    private Uri cameraUri;
    private String cameraPath;

    @BindView(R.id.cl_container)
    CoordinatorLayout clContainer;

    /**
     * Stored by ordinal in the saved state, so the enum's order must stay stable for a restore to
     * give back the same mode.
     */
    private Constants.VIEW_MODE viewMode;
    private Unbinder unbinder;
    /**
     * Set when the long-click action mode starts; every path that ends that mode also nulls this
     * field so a stale mode is never finished twice.
     */
    private ActionMode actionMode;
    private EventBus eventBus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_point_specifications, container, false);
        // The bus is captured here but only registered between onStart and onStop.
        eventBus = EventBus.getDefault();
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogManager.log("onActivityCreated " + (savedInstanceState != null));
        // After a recreation, the camera target, chamber and mode come from the bundle; on a first
        // creation they come from the host activity, which must be a ChamberActivity or the casts
        // below fail.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(Constants.EXTRA_CAMERA_URI);
            cameraPath = savedInstanceState.getString(Constants.EXTRA_CAMERA_PATH);
            LogManager.log("onActivityCreated cameraUri=" + cameraUri + ";cameraPath" + cameraPath);
            // Read back with get() and cast, matching the putParcelable call in
            // onSaveInstanceState.
            chamber = (ChamberComplete) savedInstanceState.get(Constants.EXTRA_CHAMBER_ID);
            int pos = savedInstanceState.getInt(Constants.EXTRA_VIEW_TYPE);
            // Turns the ordinal back into the enum constant; for example, ordinal 2 gives the
            // third declared VIEW_MODE constant.
            viewMode = Constants.VIEW_MODE.values()[pos];
        } else {
            chamber = ((ChamberActivity) getActivity()).getChamber();
            viewMode = ((ChamberActivity) getActivity()).getViewMode();
        }
        setHasOptionsMenu(true);


        // Every slot starts as empty, and setAvailableData later overwrites the tag with a path
        // when the chamber already has a photo for that slot.
        pickPhotoGeneral.setTag(R.id.imageSelected, TAG_PICK_PHOTO_NOT_SELECTED);
        pickPhotoGeneral.setOnClickListener(getAddImageOnClickListener(pickPhotoGeneral, REQUEST_TAKE_PHOTO, REQUEST_CHOOSE_PHOTO));
        pickPhotoGeneral.setOnLongClickListener(getAddImageOnLongClickListener(pickPhotoGeneral));

        pickPhotoChamberAbove.setTag(R.id.imageSelected, TAG_PICK_PHOTO_NOT_SELECTED);
        pickPhotoChamberAbove.setOnClickListener(getAddImageOnClickListener(pickPhotoChamberAbove, REQUEST_TAKE_PHOTO_CHAMBER_ABOVE, REQUEST_CHOOSE_PHOTO_CHAMBER_ABOVE));
        pickPhotoChamberAbove.setOnLongClickListener(getAddImageOnLongClickListener(pickPhotoChamberAbove));

        pickPhotoChamberRule1.setTag(R.id.imageSelected, TAG_PICK_PHOTO_NOT_SELECTED);
        pickPhotoChamberRule1.setOnClickListener(getAddImageOnClickListener(pickPhotoChamberRule1, REQUEST_TAKE_PHOTO_CHAMBER_RULE1, REQUEST_CHOOSE_PHOTO_CHAMBER_RULE1));
        pickPhotoChamberRule1.setOnLongClickListener(getAddImageOnLongClickListener(pickPhotoChamberRule1));

        pickPhotoChamberRule2.setTag(R.id.imageSelected, TAG_PICK_PHOTO_NOT_SELECTED);
        pickPhotoChamberRule2.setOnClickListener(getAddImageOnClickListener(pickPhotoChamberRule2, REQUEST_TAKE_PHOTO_CHAMBER_RULE2, REQUEST_CHOOSE_PHOTO_CHAMBER_RULE2));
        pickPhotoChamberRule2.setOnLongClickListener(getAddImageOnLongClickListener(pickPhotoChamberRule2));

        pickPhotoChamberRule3.setTag(R.id.imageSelected, TAG_PICK_PHOTO_NOT_SELECTED);
        pickPhotoChamberRule3.setOnClickListener(getAddImageOnClickListener(pickPhotoChamberRule3, REQUEST_TAKE_PHOTO_CHAMBER_RULE3, REQUEST_CHOOSE_PHOTO_CHAMBER_RULE3));
        pickPhotoChamberRule3.setOnLongClickListener(getAddImageOnLongClickListener(pickPhotoChamberRule3));

        pickPhotoFOA.setTag(R.id.imageSelected, TAG_PICK_PHOTO_NOT_SELECTED);
        pickPhotoFOA.setOnClickListener(getAddImageOnClickListener(pickPhotoFOA, REQUEST_TAKE_PHOTO_FOA, REQUEST_CHOOSE_PHOTO_FOA));
        pickPhotoFOA.setOnLongClickListener(getAddImageOnLongClickListener(pickPhotoFOA));

        // The log lines are joined with no separator before they are handed to the email intent.
        testLogsButton.setVisibility(View.GONE);
        testLogsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder builder = new StringBuilder();
                for (String log : LogManager.getLatestLogs()) {
                    builder.append(log);
                }
                Intent intent = Utils.createEmailIntent(requireContext(), builder.toString());
                Utils.startActivityOrWarn(getActivity(), intent, R.string.app_not_found);
            }
        });

        // viewMode has been set by both branches above; a null here would throw on the switch.
        switch (viewMode) {
            case EDIT:
                setAvailableData();
                break;
            case NEW:
                setAvailableData();
                break;
            // setViewMode must run after setAvailableData, because it replaces the click and
            // long-click listeners installed above and relies on the chamber having been set.
            case VIEW:
                setAvailableData();
                setViewMode();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped, and so are gallery results with no Intent;
        // camera results may come back with no Intent, because they are read from cameraUri and
        // cameraPath instead.
        if (resultCode != Activity.RESULT_OK || (data == null && !isCameraRequest(requestCode))) {
            Timber.e("Unable to complete" + requestCode + ". Result code=" + resultCode + ". Data=" + data);
            return;
        }
        LogManager.log("onActivityResult cameraUri=" + cameraUri + ";cameraPath=" + cameraPath);
        switch (requestCode) {
            // Gallery picks pass the matching camera code, so loadToImagePicker's switch needs
            // only the camera codes to pick which chamber field to set; no file path is passed, so
            // the slot's tag becomes the content URI.
            case REQUEST_CHOOSE_PHOTO:
                loadToImagePicker(pickPhotoGeneral, data.getData(), null, REQUEST_TAKE_PHOTO);
                break;
            case REQUEST_CHOOSE_PHOTO_CHAMBER_ABOVE:
                loadToImagePicker(pickPhotoChamberAbove, data.getData(), null, REQUEST_TAKE_PHOTO_CHAMBER_ABOVE);
                break;
            case REQUEST_CHOOSE_PHOTO_CHAMBER_RULE1:
                loadToImagePicker(pickPhotoChamberRule1, data.getData(), null, REQUEST_TAKE_PHOTO_CHAMBER_RULE1);
                break;
            case REQUEST_CHOOSE_PHOTO_CHAMBER_RULE2:
                loadToImagePicker(pickPhotoChamberRule2, data.getData(), null, REQUEST_TAKE_PHOTO_CHAMBER_RULE2);
                break;
            case REQUEST_CHOOSE_PHOTO_CHAMBER_RULE3:
                loadToImagePicker(pickPhotoChamberRule3, data.getData(), null, REQUEST_TAKE_PHOTO_CHAMBER_RULE3);
                break;
            case REQUEST_CHOOSE_PHOTO_FOA:
                loadToImagePicker(pickPhotoFOA, data.getData(), null, REQUEST_TAKE_PHOTO_FOA);
                break;
            // Camera captures pass both the URI and the file path recorded by onMessage; on
            // success the slot's tag becomes the path.
            case REQUEST_TAKE_PHOTO:
                loadToImagePicker(pickPhotoGeneral, cameraUri, cameraPath, REQUEST_TAKE_PHOTO);
                // Runs right after the load is posted, not after it succeeds, so the picture is
                // handed to Utils even if the thumbnail later fails.
                Utils.savePictureAndNotify(getActivity(), cameraUri, cameraPath);
                break;
            case REQUEST_TAKE_PHOTO_CHAMBER_ABOVE:
                loadToImagePicker(pickPhotoChamberAbove, cameraUri, cameraPath, REQUEST_TAKE_PHOTO_CHAMBER_ABOVE);
                Utils.savePictureAndNotify(getActivity(), cameraUri, cameraPath);
                break;
            case REQUEST_TAKE_PHOTO_CHAMBER_RULE1:
                loadToImagePicker(pickPhotoChamberRule1, cameraUri, cameraPath, REQUEST_TAKE_PHOTO_CHAMBER_RULE1);
                Utils.savePictureAndNotify(getActivity(), cameraUri, cameraPath);
                break;
            case REQUEST_TAKE_PHOTO_CHAMBER_RULE2:
                loadToImagePicker(pickPhotoChamberRule2, cameraUri, cameraPath, REQUEST_TAKE_PHOTO_CHAMBER_RULE2);
                Utils.savePictureAndNotify(getActivity(), cameraUri, cameraPath);
                break;
            case REQUEST_TAKE_PHOTO_CHAMBER_RULE3:
                loadToImagePicker(pickPhotoChamberRule3, cameraUri, cameraPath, REQUEST_TAKE_PHOTO_CHAMBER_RULE3);
                Utils.savePictureAndNotify(getActivity(), cameraUri, cameraPath);
                break;
            case REQUEST_TAKE_PHOTO_FOA:
                loadToImagePicker(pickPhotoFOA, cameraUri, cameraPath, REQUEST_TAKE_PHOTO_FOA);
                Utils.savePictureAndNotify(getActivity(), cameraUri, cameraPath);
                break;
            default:
                Timber.w("Unknown request code=%s", requestCode);
                break;
        }
        // The base class also sees every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The pending permission request is answered either way, so the waiting flag is cleared
        // before branching.
        waitingForPermission = false;
        if (PermissionUtils.checkGranted(grantResults)) {
            // The permission request code doubles as the camera request code, so the capture is
            // routed back to the same slot that asked.
            Utils.takePicture(this, requestCode);
        } else {
            Timber.d("Permissions not granted");
            // On denial, a snackbar offers a retry that issues the same request code again.
            Snackbar.make(clContainer, getString(R.string.permission_failed), Snackbar.LENGTH_LONG)
                    .setActionTextColor(ActivityCompat.getColor(getContext(), R.color.colorPrimary))
                    .setAction(getString(R.string.permission_grant), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The waiting flag is set to the negation of what the request call
                            // returns.
                            setWaitingForPermission(!PermissionUtils.requestTakePicturePermission(getActivity(), requestCode));
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so onMessage receives FileCreated events only between
        // onStart and onStop.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page ends any open delete action mode, so it does not outlive its slot being
        // on screen.
        if (!isVisibleToUser && actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; the bound view fields must not be used after this.
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogManager.log("onSaveInstanceState cameraUri=" + cameraUri + ";cameraPath=" + cameraPath);
        // The camera target is saved so a capture that finishes after the fragment is recreated
        // can still be loaded.
        outState.putParcelable(Constants.EXTRA_CAMERA_URI, cameraUri);
        outState.putString(Constants.EXTRA_CAMERA_PATH, cameraPath);
        outState.putParcelable(Constants.EXTRA_CHAMBER_ID, chamber);
        // Stores the ordinal that onViewCreated turns back into a VIEW_MODE.
        outState.putInt(Constants.EXTRA_VIEW_TYPE, viewMode.ordinal());
        super.onSaveInstanceState(outState);
    }

    /**
     * Swaps in new chamber data and refills the whole form, including reloading every photo slot.
     */
    public void reloadData(ChamberComplete chamberData) {
        this.chamber = chamberData;
        this.setAvailableData();
    }

    /**
     * Copies the chamber into the form and loads any stored photos; in VIEW mode it also hides
     * slots that have no photo.
     */
    public void setAvailableData() {
        // A null chamber is replaced by an empty one, so the getters below and a later saveChamber
        // always have an object to work with.
        if (chamber == null) {
            chamber = new ChamberComplete();
        }

        editLocation.setText(chamber.getPlace());
        editOperator.setText(chamber.getIdOperator());
        cbStreetAccess.setChecked(chamber.isStreetAccess());

        // An empty chamber id leaves whatever the field already shows instead of clearing it.
        if (!TextUtils.isEmpty(chamber.getChamberId())) {
            editChamberId.setText(chamber.getChamberId());
        }

        cbSecureChamber.setChecked(chamber.isSecureChamber());
        editManchonF0Boite.setText(chamber.getManchonFOBoite());
        editManchonF0Micro.setText(chamber.getManchonFOMicro());
        editManchonManchon.setText(chamber.getManchonFOManchon());
        editManchonF0Pe01.setText(chamber.getManchonFOPE01());
        editManchonF0Pe02.setText(chamber.getManchonFOPE02());
        editManchonF0Pe03.setText(chamber.getManchonFOPE03());

        editManchonCBoite.setText(chamber.getManchonCBoite());
        editManchonCMicro.setText(chamber.getManchonCMicro());
        editManchonCManchon.setText(chamber.getManchonCManchon());
        editManchonCPe01.setText(chamber.getManchonCPE01());
        editManchonCPe02.setText(chamber.getManchonCPE02());
        editManchonCPe03.setText(chamber.getManchonCPE03());

        // Outside VIEW mode an empty photo leaves the slot's placeholder and NOT_SELECTED tag as
        // they are, so it can still be filled. The same pattern repeats for the next five slots,
        // mapping Photo1 to Photo4 onto the above and rule 1 to rule 3 slots and PhotoFOA onto the
        // FOA slot.
        if (!TextUtils.isEmpty(chamber.getGeneralPhoto())) {
            loadImages(pickPhotoGeneral, chamber.getGeneralPhoto());
            textPickPhotoGeneral.setText(R.string.point_general_photo);
        } else if (viewMode == Constants.VIEW_MODE.VIEW) {
            textPickPhotoGeneral.setText(R.string.point_general_photo_no_photos);
            pickPhotoGeneral.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(chamber.getPhoto1())) {
            loadImages(pickPhotoChamberAbove, chamber.getPhoto1());
            textPickPhotoChamberAbove.setText(R.string.point_chamber_above);
        } else if (viewMode == Constants.VIEW_MODE.VIEW) {
            textPickPhotoChamberAbove.setText(R.string.point_chamber_above_no_photos);
            pickPhotoChamberAbove.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(chamber.getPhoto2())) {
            loadImages(pickPhotoChamberRule1, chamber.getPhoto2());
            textPickPhotoChamberRule1.setText(R.string.point_chamber_rule_1);
        } else if (viewMode == Constants.VIEW_MODE.VIEW) {
            textPickPhotoChamberRule1.setText(R.string.point_chamber_rule_1_no_photos);
            pickPhotoChamberRule1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(chamber.getPhoto3())) {
            loadImages(pickPhotoChamberRule2, chamber.getPhoto3());
            textPickPhotoChamberRule2.setText(R.string.point_chamber_rule_2);
        } else if (viewMode == Constants.VIEW_MODE.VIEW) {
            textPickPhotoChamberRule2.setText(R.string.point_chamber_rule_2_no_photos);
            pickPhotoChamberRule2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(chamber.getPhoto4())) {
            loadImages(pickPhotoChamberRule3, chamber.getPhoto4());
            textPickPhotoChamberRule3.setText(R.string.point_chamber_rule_3);
        } else if (viewMode == Constants.VIEW_MODE.VIEW) {
            textPickPhotoChamberRule3.setText(R.string.point_chamber_rule_3_no_photos);
            pickPhotoChamberRule3.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(chamber.getPhotoFOA())) {
            loadImages(pickPhotoFOA, chamber.getPhotoFOA());
            textPickPhotoFOA.setText(R.string.point_photo_foa);
        } else if (viewMode == Constants.VIEW_MODE.VIEW) {
            textPickPhotoFOA.setText(R.string.point_photo_foa_no_photos);
            pickPhotoFOA.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a stored photo in a slot and records its path in the tag; the image itself is fetched
     * later and may still fail.
     */
    private void loadImages(ImageView imageView, String path) {
        final Uri uri = Uri.parse(!path.contains("/") ? getConfigurationManager().getPictureUrl() + path : path.contains("content://") || path.contains("file://") ? path : "file://" + path);

        // Clears the placeholder background and shows the view again, in case an earlier pass in
        // VIEW mode hid it.
        imageView.setBackgroundResource(0);
        // The tag is set before loading, so saveChamber sees the path even if the image has not
        // arrived yet; only onError sets it to the error sentinel.
        imageView.setTag(R.id.imageSelected, path);
        imageView.setVisibility(View.VISIBLE);

        // The Picasso request is posted to the current thread's looper, so it starts after this
        // method and the caller have returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Loads a 100 by 100 center-cropped thumbnail into the slot.
                Picasso.get()
                        .load(uri)
                        .resize(100, 100)
                        .centerCrop()
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception exception) {
                                // The fragment may have been detached by the time this callback
                                // runs; the grey background needs a context, so the error state is
                                // applied only while one exists.
                                Context context = getContext();
                                if (context != null) {
                                    imageView.setTag(R.id.imageSelected, TAG_PICK_PHOTO_ERROR);
                                    imageView.setImageResource(R.drawable.ic_error);
                                    imageView.setBackgroundColor(ActivityCompat.getColor(context, R.color.grey));
                                    Timber.w("Unable to set image at the moment %s", uri);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Locks the form for read-only display: fields and checkboxes are disabled, filled slots open
     * the full photo, empty slots are hidden with a "no photos" label, and long-click deletion is
     * removed from every slot.
     */
    private void setViewMode() {
        editLocation.setEnabled(false);
        editOperator.setEnabled(false);
        cbStreetAccess.setEnabled(false);
        editChamberId.setEnabled(false);
        cbSecureChamber.setEnabled(false);

        editManchonF0Boite.setEnabled(false);
        editManchonF0Micro.setEnabled(false);
        editManchonManchon.setEnabled(false);
        editManchonF0Pe01.setEnabled(false);
        editManchonF0Pe02.setEnabled(false);
        editManchonF0Pe03.setEnabled(false);

        editManchonCBoite.setEnabled(false);
        editManchonCMicro.setEnabled(false);
        editManchonCManchon.setEnabled(false);
        editManchonCPe01.setEnabled(false);
        editManchonCPe02.setEnabled(false);
        editManchonCPe03.setEnabled(false);

        // The same test as in setAvailableData; this pass swaps the edit listeners for viewer
        // listeners. The other five slots follow the same pattern with their own fields.
        if (TextUtils.isEmpty(chamber.getGeneralPhoto())) {
            pickPhotoGeneral.setVisibility(View.GONE);
            textPickPhotoGeneral.setText(getString(R.string.point_general_photo_no_photos));
            pickPhotoGeneral.setOnClickListener(null);
        } else {
            pickPhotoGeneral.setOnClickListener(createViewPhotoClickListener(chamber.getGeneralPhoto()));
            textPickPhotoGeneral.setText(getString(R.string.point_general_photo));
        }
        // Removing the long-click listener stops the delete action mode from being opened in
        // read-only mode.
        pickPhotoGeneral.setOnLongClickListener(null);

        if (TextUtils.isEmpty(chamber.getPhoto1())) {
            pickPhotoChamberAbove.setVisibility(View.GONE);
            textPickPhotoChamberAbove.setText(getString(R.string.point_chamber_above_no_photos));
            pickPhotoChamberAbove.setOnClickListener(null);
        } else {
            textPickPhotoChamberAbove.setText(getString(R.string.point_chamber_above));
            pickPhotoChamberAbove.setOnClickListener(createViewPhotoClickListener(chamber.getPhoto1()));
        }
        pickPhotoChamberAbove.setOnLongClickListener(null);

        if (TextUtils.isEmpty(chamber.getPhoto2())) {
            pickPhotoChamberRule1.setVisibility(View.GONE);
            textPickPhotoChamberRule1.setText(getString(R.string.point_chamber_rule_1_no_photos));
            pickPhotoChamberRule1.setOnClickListener(null);
        } else {
            textPickPhotoChamberRule1.setText(getString(R.string.point_chamber_rule_1));
            pickPhotoChamberRule1.setOnClickListener(createViewPhotoClickListener(chamber.getPhoto2()));
        }
        pickPhotoChamberRule1.setOnLongClickListener(null);

        if (TextUtils.isEmpty(chamber.getPhoto3())) {
            pickPhotoChamberRule2.setVisibility(View.GONE);
            textPickPhotoChamberRule2.setText(getString(R.string.point_chamber_rule_2_no_photos));
            pickPhotoChamberRule2.setOnClickListener(null);
        } else {
            textPickPhotoChamberRule2.setText(getString(R.string.point_chamber_rule_2));
            pickPhotoChamberRule2.setOnClickListener(createViewPhotoClickListener(chamber.getPhoto3()));
        }
        pickPhotoChamberRule2.setOnLongClickListener(null);

        if (TextUtils.isEmpty(chamber.getPhoto4())) {
            pickPhotoChamberRule3.setVisibility(View.GONE);
            textPickPhotoChamberRule3.setText(getString(R.string.point_chamber_rule_3_no_photos));
            pickPhotoChamberRule3.setOnClickListener(null);
        } else {
            pickPhotoChamberRule3.setOnClickListener(createViewPhotoClickListener(chamber.getPhoto4()));
            textPickPhotoChamberRule3.setText(getString(R.string.point_chamber_rule_3));
        }
        pickPhotoChamberRule3.setOnLongClickListener(null);

        if (TextUtils.isEmpty(chamber.getPhotoFOA())) {
            pickPhotoFOA.setVisibility(View.GONE);
            textPickPhotoFOA.setText(getString(R.string.point_photo_foa_no_photos));
            pickPhotoFOA.setOnClickListener(null);
        } else {
            pickPhotoFOA.setOnClickListener(createViewPhotoClickListener(chamber.getPhotoFOA()));
            textPickPhotoFOA.setText(getString(R.string.point_photo_foa));
        }
        pickPhotoFOA.setOnLongClickListener(null);
    }

    @NonNull
    private View.OnClickListener createViewPhotoClickListener(final String path) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = PhotoActivity.newIntent(path, getContext());
                startActivity(intent);
            }
        };
    }

    /**
     * Builds a slot's tap handler from the slot's camera and gallery request codes: an empty slot
     * goes straight to the photo source dialog, and a filled or failed slot gets an action list
     * first.
     */
    private View.OnClickListener getAddImageOnClickListener(final ImageView imageView, final int cameraRequest, final int photoRequest) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap ends any delete action mode that is open for another slot.
                if (actionMode != null) {
                    actionMode.finish();
                    actionMode = null;
                }
                if (TAG_PICK_PHOTO_NOT_SELECTED.equals(imageView.getTag(R.id.imageSelected))) {
                    Utils.showPhotoSelectionDialog(SpecificationsPointFragment.this, cameraRequest, photoRequest);
                } else {
                    // A failed slot gets the shorter option list; the shift below maps its
                    // positions onto the same actions, so position 0 there means replace, action
                    // 1.
                    final boolean isError = TAG_PICK_PHOTO_ERROR.equals(imageView.getTag(R.id.imageSelected));
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.dialog_image_action_title)
                            .items(isError ? R.array.dialog_image_action_error_options : R.array.dialog_image_action_options)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                                    // The error options list has no "view" entry, so shift to align actions
                                    int action = isError ? position + 1 : position;
                                    // Action 0 opens the viewer with the tag value, which here is
                                    // a real path, because empty slots never reach this dialog and
                                    // failed slots cannot pick action 0.
                                    if (action == 0) {
                                        String imagePath = (String) imageView.getTag(R.id.imageSelected);
                                        Intent intent = PhotoActivity.newIntent(imagePath, getContext());
                                        startActivity(intent);
                                    } else if (action == 1) {
                                        Utils.showPhotoSelectionDialog(SpecificationsPointFragment.this, cameraRequest, photoRequest);
                                    } else if (action == 2) {
                                        showConfirmationDialog(imageView);
                                    }
                                }
                            })
                            .show();
                }
            }
        };
    }

    /**
     * Starts a contextual action mode on the activity's support action bar whose only handled item
     * is delete for this slot; the host must be a ChamberActivity.
     */
    private View.OnLongClickListener getAddImageOnLongClickListener(final ImageView view) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The action bar is not null-checked.
                ActionBar actionBar = ((ChamberActivity) getActivity()).getSupportActionBar();
                actionBar.startActionMode(new ActionMode.Callback() {
                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        // The mode is kept in the field so that taps, page changes and the
                        // confirmation dialog can finish it.
                        actionMode = mode;
                        getActivity().getMenuInflater().inflate(R.menu.specifications_point_fragment, menu);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Returning false reports that the menu was not changed on refresh.
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        // Any item other than delete is reported as not handled.
                        if (item.getItemId() == R.id.action_delete) {
                            showConfirmationDialog(view);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                    }
                });

                return true;
            }
        };
    }

    /**
     * Asks before clearing a slot; either answer ends the action mode.
     */
    private void showConfirmationDialog(final ImageView view) {
        new MaterialDialog.Builder(getActivity())
                .content(R.string.dialog_confirm_photo_delete)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Confirming puts the slot back to the add placeholder and the
                        // NOT_SELECTED tag, so saveChamber skips it and the next tap offers the
                        // photo source dialog again.
                        view.setImageResource(R.drawable.ic_add_big);
                        view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorPrimary));
                        view.setTag(R.id.imageSelected, TAG_PICK_PHOTO_NOT_SELECTED);

                        // Cleared on both buttons, so a stale mode is never kept after the dialog.
                        if (actionMode != null) {
                            actionMode.finish();
                            actionMode = null;
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (actionMode != null) {
                            actionMode.finish();
                            actionMode = null;
                        }
                    }
                })
                .show();
    }


    /**
     * Loads a camera or gallery result into a slot and, once it displays, records it in both the
     * slot's tag and the matching chamber field. requestCode must be one of the camera codes, and
     * onActivityResult maps gallery results onto these.
     */
    private void loadToImagePicker(final ImageView imageView, final Uri uri, final String path, final int requestCode) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                LogManager.log("loadToImagePicker from result " + imageView + ";uri=" + uri);
                Picasso.get()
                        .load(uri)
                        .resize(100, 100)
                        .centerCrop()
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                if (getActivity() != null) {
                                    // Camera results keep the file path as the tag, and gallery
                                    // results keep the URI string.
                                    imageView.setTag(R.id.imageSelected, path != null ? path : uri.toString());
                                    switch (requestCode) {
                                        case REQUEST_TAKE_PHOTO:
                                            // The chamber field gets the URI string with the
                                            // configured picture URL removed; saveChamber later
                                            // overwrites it from the tag for any slot that holds a
                                            // path.
                                            chamber.setGeneralPhoto(uri.toString().replace(getConfigurationManager().getPictureUrl(), ""));
                                            break;
                                        case REQUEST_TAKE_PHOTO_CHAMBER_ABOVE:
                                            chamber.setPhoto1(uri.toString().replace(getConfigurationManager().getPictureUrl(), ""));
                                            break;
                                        case REQUEST_TAKE_PHOTO_CHAMBER_RULE1:
                                            chamber.setPhoto2(uri.toString().replace(getConfigurationManager().getPictureUrl(), ""));
                                            break;
                                        case REQUEST_TAKE_PHOTO_CHAMBER_RULE2:
                                            chamber.setPhoto3(uri.toString().replace(getConfigurationManager().getPictureUrl(), ""));
                                            break;
                                        case REQUEST_TAKE_PHOTO_CHAMBER_RULE3:
                                            chamber.setPhoto4(uri.toString().replace(getConfigurationManager().getPictureUrl(), ""));
                                            break;
                                        case REQUEST_TAKE_PHOTO_FOA:
                                            chamber.setPhotoFOA(uri.toString().replace(getConfigurationManager().getPictureUrl(), ""));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onError(Exception exception) {
                                // As in loadImages, the error state is applied only while the
                                // fragment still has a context, but the failure is logged either
                                // way.
                                Context context = getContext();
                                if (context != null) {
                                    imageView.setImageResource(R.drawable.ic_error);
                                    imageView.setTag(R.id.imageSelected, TAG_PICK_PHOTO_ERROR);
                                    imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.grey));
                                    Timber.w("Unable to set image at the moment %s", uri);
                                }
                                LogManager.log("onError context=" + context + ";" + uri);
                            }
                        });
            }
        });
    }

    /**
     * Writes the form into the given chamber, not the chamber field, and returns that same object;
     * text fields and checkboxes are always copied.
     */
    public ChamberComplete saveChamber(ChamberComplete chamber) {
        chamber.setPlace(editLocation.getText().toString());
        chamber.setIdOperator(editOperator.getText().toString());
        chamber.setStreetAccess(cbStreetAccess.isChecked());
        chamber.setChamberId(editChamberId.getText().toString());
        chamber.setSecureChamber(cbSecureChamber.isChecked());

        chamber.setManchonFOBoite(editManchonF0Boite.getText().toString());
        chamber.setManchonFOMicro(editManchonF0Micro.getText().toString());
        chamber.setManchonFOManchon(editManchonManchon.getText().toString());
        chamber.setManchonFOPE01(editManchonF0Pe01.getText().toString());
        chamber.setManchonFOPE02(editManchonF0Pe02.getText().toString());
        chamber.setManchonFOPE03(editManchonF0Pe03.getText().toString());

        chamber.setManchonCBoite(editManchonCBoite.getText().toString());
        chamber.setManchonCMicro(editManchonCMicro.getText().toString());
        chamber.setManchonCManchon(editManchonCManchon.getText().toString());
        chamber.setManchonCPE01(editManchonCPe01.getText().toString());
        chamber.setManchonCPE02(editManchonCPe02.getText().toString());
        chamber.setManchonCPE03(editManchonCPe03.getText().toString());

        // A photo field is written only when its slot holds a real path or URI; empty and failed
        // slots leave the chamber's current value untouched.
        if (!TAG_PICK_PHOTO_NOT_SELECTED.equals(pickPhotoGeneral.getTag(R.id.imageSelected)) && !TAG_PICK_PHOTO_ERROR.equals(pickPhotoGeneral.getTag(R.id.imageSelected))) {
            chamber.setGeneralPhoto(getPhoto(pickPhotoGeneral));
        }

        if (!TAG_PICK_PHOTO_NOT_SELECTED.equals(pickPhotoChamberAbove.getTag(R.id.imageSelected)) && !TAG_PICK_PHOTO_ERROR.equals(pickPhotoChamberAbove.getTag(R.id.imageSelected))) {
            chamber.setPhoto1(getPhoto(pickPhotoChamberAbove));
        }

        if (!TAG_PICK_PHOTO_NOT_SELECTED.equals(pickPhotoChamberRule1.getTag(R.id.imageSelected)) && !TAG_PICK_PHOTO_ERROR.equals(pickPhotoChamberRule1.getTag(R.id.imageSelected))) {
            chamber.setPhoto2(getPhoto(pickPhotoChamberRule1));
        }

        if (!TAG_PICK_PHOTO_NOT_SELECTED.equals(pickPhotoChamberRule2.getTag(R.id.imageSelected)) && !TAG_PICK_PHOTO_ERROR.equals(pickPhotoChamberRule2.getTag(R.id.imageSelected))) {
            chamber.setPhoto3(getPhoto(pickPhotoChamberRule2));
        }

        if (!TAG_PICK_PHOTO_NOT_SELECTED.equals(pickPhotoChamberRule3.getTag(R.id.imageSelected)) && !TAG_PICK_PHOTO_ERROR.equals(pickPhotoChamberRule3.getTag(R.id.imageSelected))) {
            chamber.setPhoto4(getPhoto(pickPhotoChamberRule3));
        }

        if (!TAG_PICK_PHOTO_NOT_SELECTED.equals(pickPhotoFOA.getTag(R.id.imageSelected)) && !TAG_PICK_PHOTO_ERROR.equals(pickPhotoFOA.getTag(R.id.imageSelected))) {
            chamber.setPhotoFOA(getPhoto(pickPhotoFOA));
        }
        return chamber;
    }

    /**
     * Turns a slot's tag into the value stored on the chamber; the slot's tag must not be null.
     */
    private String getPhoto(ImageView view) {
        // Removes the configured picture URL wherever it appears in the tag, leaving a bare file
        // name for server photos.
        String photo = view.getTag(R.id.imageSelected).toString().replace(getConfigurationManager().getPictureUrl(), "");
        // Content URIs, such as gallery picks, are copied into an app file, and whatever
        // Utils.copyToAppFile returns is stored instead of the URI.
        if (photo.contains("content://")) {
            return Utils.copyToAppFile(Uri.parse(photo), getContext());
        }
        return photo;
    }

    /**
     * Delivered on the main thread, and only while the fragment is registered between onStart and
     * onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CameraEvents.FileCreated fileCreated) {
        Timber.d("onMessage UriMessageResponse uri=%s", fileCreated);
        LogManager.log("onMessage UriMessageResponse uri=" + fileCreated);
        // Records where the camera will write, so the camera branch of onActivityResult knows what
        // to load and pass on.
        cameraUri = fileCreated.getPathUri();
        cameraPath = fileCreated.getPath();
    }

    /**
     * True only for the six camera codes; onActivityResult uses it to accept camera results that
     * come with no Intent.
     */
    private boolean isCameraRequest(int requestCode) {
        return requestCode == REQUEST_TAKE_PHOTO
                || requestCode == REQUEST_TAKE_PHOTO_CHAMBER_ABOVE
                || requestCode == REQUEST_TAKE_PHOTO_CHAMBER_RULE1
                || requestCode == REQUEST_TAKE_PHOTO_CHAMBER_RULE2
                || requestCode == REQUEST_TAKE_PHOTO_CHAMBER_RULE3
                || requestCode == REQUEST_TAKE_PHOTO_FOA;
    }
}
