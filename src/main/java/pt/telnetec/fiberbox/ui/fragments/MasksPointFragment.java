/*
 * Shows and edits one mask of a chamber: its destination, comments, up to three photos, a cable
 * list, and a pipe grid with mask rectangles drawn from colon- and semicolon-separated strings. On
 * first creation the hosting ChamberActivity supplies the shared ChamberComplete and the view
 * mode; after recreation they come from the saved-instance bundle. Photo, grid and cable edits go
 * out through dialogs and other activities and come back through onActivityResult, which writes
 * into the chamber and redraws. Camera file locations arrive separately as EventBus events between
 * onStart and onStop. saveChamber copies the screen state back into a chamber the caller passes
 * in.
 */
package pt.telnetec.fiberbox.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.ChamberCable;
import pt.telnetec.fiberbox.data.objects.ChamberComplete;
import pt.telnetec.fiberbox.events.CameraEvents;
import pt.telnetec.fiberbox.ui.activities.CableActivity;
import pt.telnetec.fiberbox.ui.activities.ChamberActivity;
import pt.telnetec.fiberbox.ui.activities.GridActivity;
import pt.telnetec.fiberbox.ui.activities.PhotoActivity;
import pt.telnetec.fiberbox.ui.adapters.CableAdapter;
import pt.telnetec.fiberbox.ui.components.RearrangeableLayout;
import pt.telnetec.fiberbox.utils.ChamberUtils;
import pt.telnetec.fiberbox.utils.CollectionsUtils;
import pt.telnetec.fiberbox.utils.PermissionUtils;
import pt.telnetec.fiberbox.utils.Preferences;
import pt.telnetec.fiberbox.utils.Utils;

import timber.log.Timber;

/**
 * Represents a mask of a point.
 * <p>
 * The parameter maskIndex is the index identifying this mask.
 */
public class MasksPointFragment extends BaseFragment implements CableAdapter.OnItemClickListener {

    /**
     * Anchor for the permission-denied Snackbar.
     */
    @BindView(R.id.cl_container)
    CoordinatorLayout clContainer;
    @BindView(R.id.et_destination)
    EditText editDestination;
    @BindView(R.id.tv_destination)
    TextView textDestination;
    @BindView(R.id.tv_comments)
    TextView textComments;
    @BindView(R.id.et_comments)
    EditText editComments;
    @BindView(R.id.nested_scroll)
    NestedScrollView nestedScrollView;
    @BindView(R.id.rearrangeable_layout)
    RearrangeableLayout gridPipes;
    @BindView(R.id.tv_edit_pipe)
    TextView textEditPipes;
    @BindView(R.id.rv_container_cables)
    RecyclerView recyclerViewCables;
    @BindView(R.id.tv_cable_list)
    TextView textCablesList;
    @BindView(R.id.tv_cable_add)
    TextView textAddCable;
    /**
     * View captured as a bitmap by saveChamber when the grid has changed.
     */
    @BindView(R.id.grid_container)
    FrameLayout gridContainer;

    @BindView(R.id.tv_pick_photo)
    TextView textPickPhoto;
    @BindView(R.id.tv_pick_photo_1)
    TextView textPickPhoto1;
    @BindView(R.id.tv_pick_photo_2)
    TextView textPickPhoto2;
    /**
     * Each photo view's R.id.imageSelected tag holds its state: TAG_PICK_PHOTO_NOT_SELECTED,
     * TAG_PICK_PHOTO_ERROR, or the photo's path or URI string. Both the click handling and
     * saveChamber branch on it.
     */
    @BindView(R.id.pick_photo)
    ImageView pickPhoto;
    @BindView(R.id.pick_photo_1)
    ImageView pickPhoto1;
    @BindView(R.id.pick_photo_2)
    ImageView pickPhoto2;

    /**
     * Location of the picture the camera is writing. onMessage fills it from a FileCreated event,
     * and it is read when a camera request code returns. It is saved with the instance state, so
     * it survives recreation while the camera is open.
     */
    private Uri cameraUri;
    private String cameraPath;
    private ChamberComplete chamber;
    private CableAdapter adapterCables;
    /**
     * Set once a grid result has been applied, and tells saveChamber to store a fresh snapshot of
     * the grid; it is persisted across recreation.
     */
    private boolean divUpdated;

    /**
     * Index of this mask inside the chamber, read from the arguments. It also indexes
     * Constants.MASK_LETTERS for the labels, so it must lie within that array.
     */
    private int maskIndex;
    private Constants.VIEW_MODE viewMode;
    private Unbinder unbinder;
    private EventBus eventBus;
    /**
     * Action mode started by a photo long click, kept so the delete dialog and a loss of
     * visibility can finish it.
     */
    private ActionMode actionMode;

    public MasksPointFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the mask id in the arguments, where onCreateView reads it back as maskIndex; the
     * arguments survive recreation, unlike constructor fields.
     */
    public static MasksPointFragment newInstance(final int maskId) {
        Bundle args = new Bundle();
        args.putInt(Constants.EXTRA_MASK_ID, maskId);

        MasksPointFragment fragment = new MasksPointFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_point_masks, container, false);
        maskIndex = getArguments().getInt(Constants.EXTRA_MASK_ID);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eventBus = EventBus.getDefault();
        unbinder = ButterKnife.bind(this, view);

        // With saved state, the chamber and mode come from the bundle written in
        // onSaveInstanceState. Without it, the activity is cast to ChamberActivity, so this
        // fragment can only be first created inside that activity.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(Constants.EXTRA_CAMERA_URI);
            cameraPath = savedInstanceState.getString(Constants.EXTRA_CAMERA_PATH);
            chamber = (ChamberComplete) savedInstanceState.get(Constants.EXTRA_CHAMBER_ID);
            // viewMode was stored as its ordinal, so it is restored by indexing values().
            viewMode = Constants.VIEW_MODE.values()[savedInstanceState.getInt(Constants.EXTRA_VIEW_TYPE)];
            divUpdated = savedInstanceState.getBoolean(Constants.EXTRA_DIVS);
        } else {
            chamber = ((ChamberActivity) getActivity()).getChamber();
            viewMode = ((ChamberActivity) getActivity()).getViewMode();
            divUpdated = false;
        }

        // Set text information
        textDestination.setText(getString(R.string.point_mask_destination, Constants.MASK_LETTERS[maskIndex]));
        textComments.setText(getString(R.string.point_mask_comment, Constants.MASK_LETTERS[maskIndex]));
        textPickPhoto.setText(getString(R.string.point_mask_photo, Constants.MASK_LETTERS[maskIndex]));
        // Slot 0 uses the bare mask letter and slots 1 and 2 add "1" and "2", matching the suffix
        // setPhotoView writes for photoNumber.
        textPickPhoto1.setText(getString(R.string.point_mask_photo, Constants.MASK_LETTERS[maskIndex] + "1"));
        textPickPhoto2.setText(getString(R.string.point_mask_photo, Constants.MASK_LETTERS[maskIndex] + "2"));

        // Listen to click in photos
        pickPhoto.setTag(R.id.imageSelected, Constants.TAG_PICK_PHOTO_NOT_SELECTED);
        pickPhoto.setOnClickListener(view1 -> onPhotoClick(pickPhoto, Utils.PICK_SINGLE_IMAGE_PHOTO_1_FROM_CAMERA, Utils.PICK_SINGLE_IMAGE_PHOTO_1_FROM_GALLERY, 0));
        pickPhoto.setOnLongClickListener(view1 -> {
            onPhotoLongClick(pickPhoto, 0);
            return true;
        });

        pickPhoto1.setTag(R.id.imageSelected, Constants.TAG_PICK_PHOTO_NOT_SELECTED);
        pickPhoto1.setOnClickListener(view1 -> onPhotoClick(pickPhoto1, Utils.PICK_SINGLE_IMAGE_PHOTO_2_FROM_CAMERA, Utils.PICK_SINGLE_IMAGE_PHOTO_2_FROM_GALLERY, 1));
        pickPhoto1.setOnLongClickListener(view1 -> {
            onPhotoLongClick(pickPhoto1, 1);
            return true;
        });

        pickPhoto2.setTag(R.id.imageSelected, Constants.TAG_PICK_PHOTO_NOT_SELECTED);
        pickPhoto2.setOnClickListener(view1 -> onPhotoClick(pickPhoto2, Utils.PICK_SINGLE_IMAGE_PHOTO_3_FROM_CAMERA, Utils.PICK_SINGLE_IMAGE_PHOTO_3_FROM_GALLERY, 2));
        pickPhoto2.setOnLongClickListener(view1 -> {
            onPhotoLongClick(pickPhoto2, 2);
            return true;
        });

        // Don't allow to drag grid in grid
        gridPipes.setAllowDragObject(false);
        // The outer post runs after layout, when the width is known, and sets the height from
        // GRID_PIPE_HEIGHT with the same width ratio scaleFromGrid uses. The null check covers a
        // post that runs after onDestroyView has unbound the views.
        gridPipes.post(() -> {
            if (gridPipes == null)
                return;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gridPipes.getLayoutParams();
            layoutParams.height = scaleFromGrid(Constants.GRID_PIPE_HEIGHT);
            gridPipes.setLayoutParams(layoutParams);
            // The second post waits for the new height to be laid out before drawing. The grid is
            // drawn before the masks because drawGrid clears every child, so the reverse order
            // would wipe the masks.
            gridPipes.post(() -> {
                String div = chamber.getDiv(maskIndex);
                String divMask = chamber.getDivMask(maskIndex);
                if (!TextUtils.isEmpty(div))
                    drawGrid(div);
                if (!TextUtils.isEmpty(divMask))
                    drawMask(divMask);
            });
        });

        setUIComponents();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the fragment is registered only while started, FileCreated events reach
        // onMessage only in that window.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && actionMode != null) {
            // Finish action mode when the page is no longer visible
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the ButterKnife-bound views, so later posts see gridPipes as null,
        // which the layout post checks.
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results come without data
        if (resultCode != Activity.RESULT_OK || (data == null && requestCode != Utils.PICK_SINGLE_IMAGE_PHOTO_1_FROM_CAMERA
                && requestCode != Utils.PICK_SINGLE_IMAGE_PHOTO_2_FROM_CAMERA && requestCode != Utils.PICK_SINGLE_IMAGE_PHOTO_3_FROM_CAMERA)) {
            Timber.e("Unable to complete" + requestCode + ". Result code=" + resultCode + ". Data=" + data);
            return;
        }


        Timber.d("onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode);
        switch (requestCode) {
            case Utils.PICK_SINGLE_IMAGE_PHOTO_1_FROM_CAMERA:
                // Camera results load the file into the slot, then pass the same uri and path to
                // Utils.savePictureAndNotify.
                loadToImagePicker(pickPhoto, cameraUri, cameraPath, 0);
                Utils.savePictureAndNotify(getActivity(), cameraUri, cameraPath);
                break;
            case Utils.PICK_SINGLE_IMAGE_PHOTO_2_FROM_CAMERA:
                loadToImagePicker(pickPhoto1, cameraUri, cameraPath, 1);
                Utils.savePictureAndNotify(getActivity(), cameraUri, cameraPath);
                break;
            case Utils.PICK_SINGLE_IMAGE_PHOTO_3_FROM_CAMERA:
                loadToImagePicker(pickPhoto2, cameraUri, cameraPath, 2);
                Utils.savePictureAndNotify(getActivity(), cameraUri, cameraPath);
                break;
            case Utils.PICK_SINGLE_IMAGE_PHOTO_1_FROM_GALLERY:
                // Gallery results carry the picked image URI in getData with no file path, so
                // loadToImagePicker tags the view with the URI string.
                if (data.getData() != null)
                    loadToImagePicker(pickPhoto, data.getData(), null, 0);
                else
                    Timber.w("Unable to pick file from gallery=%s", data);
                break;
            case Utils.PICK_SINGLE_IMAGE_PHOTO_2_FROM_GALLERY:
                if (data.getData() != null)
                    loadToImagePicker(pickPhoto1, data.getData(), null, 1);
                else
                    Timber.w("Unable to pick file from gallery=%s", data);
                break;
            case Utils.PICK_SINGLE_IMAGE_PHOTO_3_FROM_GALLERY:
                if (data.getData() != null)
                    loadToImagePicker(pickPhoto2, data.getData(), null, 2);
                else
                    Timber.w("Unable to pick file from gallery=%s", data);
                break;
            case Constants.GRID_ID:
                // Acts only when GridActivity returned at least one of the two grid strings. A
                // missing extra reads as null, which is stored and then skipped by the isEmpty
                // checks.
                if (data.hasExtra(Constants.EXTRA_DIVS) || data.hasExtra(Constants.EXTRA_DIV_MASK)) {
                    final String div = data.getStringExtra(Constants.EXTRA_DIVS);
                    final String divMask = data.getStringExtra(Constants.EXTRA_DIV_MASK);
                    Timber.d("Going to draw grid with div=%s", div);
                    if (chamber == null)
                        chamber = new ChamberComplete();

                    // Both strings go into this fragment's chamber for this mask. saveChamber
                    // later copies them from here and, because divUpdated is set, also stores a
                    // new grid snapshot.
                    divUpdated = true;
                    chamber.setDiv(div, maskIndex);
                    chamber.setDivMask(divMask, maskIndex);

                    gridPipes.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared first so the old points and masks go; drawGrid clears again
                            // itself, but drawMask alone does not.
                            gridPipes.removeAllViews();
                            if (!TextUtils.isEmpty(div))
                                drawGrid(div);
                            if (!TextUtils.isEmpty(divMask))
                                drawMask(divMask);
                        }
                    });
                }
                break;
            case Constants.CHAMBER_ID:
                final boolean scrollToBottom;
                // A returned cable comes either from an add or edit, or from a delete. With the
                // duplicate flag, the cable gets the next id from Preferences before being stored.
                // When addOrUpdateCable returns false the list later scrolls to the bottom; a true
                // result leaves the scroll position alone.
                if (data.hasExtra(Constants.EXTRA_PIPE_ADDED)) {
                    boolean duplicate = data.getBooleanExtra(CableActivity.EXTRA_DUPLICATE, false);
                    Timber.d("New cable added. %s", duplicate);
                    ChamberCable cable = data.getParcelableExtra(Constants.EXTRA_PIPE_ADDED);
                    if (duplicate)
                        cable.setIdCable(Preferences.getNextCableId(getContext()));
                    scrollToBottom = !chamber.addOrUpdateCable(cable, maskIndex);//Create or edit
                } else if (data.hasExtra(Constants.EXTRA_PIPE_REMOVED)) {
                    Timber.d("Cable removed");
                    scrollToBottom = false;
                    ChamberCable pipe = data.getParcelableExtra(Constants.EXTRA_PIPE_REMOVED);
                    chamber.removeCable(pipe, maskIndex);
                } else
                    return;

                Timber.d("calculate occupation");
                // Occupations are recomputed over this mask's cables after every add, edit or
                // removal. The adapter is then only notified, not rebuilt.
                ChamberUtils.calculateOccupations(chamber.getCablesMask(maskIndex), getDataManager());
                adapterCables.notifyDataSetChanged();
                if (CollectionsUtils.isEmpty(adapterCables.getItems())) {
                    textAddCable.setText(R.string.point_add_cable);
                    textCablesList.setVisibility(View.GONE);
                } else {
                    textAddCable.setText(R.string.point_add);
                    textCablesList.setVisibility(View.VISIBLE);
                }
                if (scrollToBottom)
                    nestedScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nestedScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 500);
                break;
            default:
                Timber.w("Unknown request code=" + requestCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission request code is passed on as the camera request code. It therefore has to
        // be one of 0 to 2 for onActivityResult to place the picture. The retry action keeps the
        // same code. The flag is cleared whether or not permission was granted.
        waitingForPermission = false;
        // On grant, the picture is taken at once with the same request code. On denial, the
        // Snackbar's action asks again and sets the flag to the opposite of the boolean returned
        // by requestTakePicturePermission.
        if (PermissionUtils.checkGranted(grantResults))
            Utils.takePicture(this, requestCode);
        else {
            Timber.d("Permissions not granted");
            Snackbar.make(clContainer, getString(R.string.permission_failed), Snackbar.LENGTH_LONG)
                    .setActionTextColor(ActivityCompat.getColor(getContext(), R.color.colorPrimary))
                    .setAction(getString(R.string.permission_grant), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setWaitingForPermission(!PermissionUtils.requestTakePicturePermission(getActivity(), requestCode));
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Saves the camera location, the chamber, the view mode as an ordinal and divUpdated,
        // since onViewCreated rebuilds from this bundle instead of the activity when it is
        // present.
        outState.putParcelable(Constants.EXTRA_CAMERA_URI, cameraUri);
        outState.putString(Constants.EXTRA_CAMERA_PATH, cameraPath);
        outState.putParcelable(Constants.EXTRA_CHAMBER_ID, chamber);
        outState.putInt(Constants.EXTRA_VIEW_TYPE, viewMode.ordinal());
        outState.putBoolean(Constants.EXTRA_DIVS, divUpdated);
        super.onSaveInstanceState(outState);
    }

    private void setUIComponents() {
        // Every mode fills the fields from the chamber; only VIEW then locks them and swaps the
        // photo handlers.
        switch (viewMode) {
            case EDIT:
                setAvailableData();
                break;
            case NEW:
                setAvailableData();
                break;
            case VIEW:
                setAvailableData();
                setViewMode();
                break;
        }
    }

    // Replace the chamber and refresh the shown data
    void reloadData(ChamberComplete chamber) {
        // setAvailableData rebuilds the cable adapter from the new chamber, but the grid is not
        // redrawn here and view-mode locking is not reapplied.
        this.chamber = chamber;
        setAvailableData();
    }

    private void setPhotoView(ImageView photoView, TextView photoText, String photoUriString, int photoNumber) {
        if (!TextUtils.isEmpty(photoUriString)) {
            Uri uri = photoUriString.contains("/") ? (photoUriString.contains("content://") || photoUriString.contains("file://") ? Uri.parse(photoUriString) : Uri.parse("file://" + photoUriString)) : Uri.parse(getConfigurationManager().getPictureUrl() + photoUriString);
            loadToImagePicker(photoView, uri, photoUriString, photoNumber);

            photoView.setBackgroundResource(0);
            // The tag keeps the stored string, so an untouched photo is saved back unchanged by
            // saveChamber.
            photoView.setTag(R.id.imageSelected, photoUriString);
            photoView.setVisibility(View.VISIBLE);
            photoText.setText(getString(R.string.point_mask_photo, Constants.MASK_LETTERS[maskIndex] + (photoNumber != 0 ? photoNumber : "")));
        } else if (viewMode == Constants.VIEW_MODE.VIEW) {
            photoText.setText(getString(R.string.point_mask_photo_no_photos, Constants.MASK_LETTERS[maskIndex] + (photoNumber != 0 ? photoNumber : "")));
            photoView.setVisibility(View.GONE);
        }
    }


    private void setPhotoViewMode(ImageView photoView, TextView photoText, String photoUriString, int photoNumber) {
        if (TextUtils.isEmpty(photoUriString)) {
            photoView.setVisibility(View.GONE);
            photoText.setText(getString(R.string.point_mask_photo_no_photos, Constants.MASK_LETTERS[maskIndex] + (photoNumber != 0 ? photoNumber : "")));

        } else {
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click shows the photo stored in the chamber for this slot, not the
                    // view's tag.
                    startActivity(PhotoActivity.newIntent(chamber.getPhoto(maskIndex, photoNumber), getContext()));
                }
            });
        }
        // Removing the long click means the delete action mode cannot be started in VIEW mode.
        photoView.setOnLongClickListener(null);
    }

    public void setAvailableData() {
        // A missing chamber is replaced by an empty one so every getter below has a target.
        if (chamber == null)
            chamber = new ChamberComplete();

        editDestination.setText(chamber.getDestination(maskIndex));
        editComments.setText(chamber.getComments(maskIndex));

        setPhotoView(pickPhoto, textPickPhoto, chamber.getPhoto(maskIndex, 0), 0);
        setPhotoView(pickPhoto1, textPickPhoto1, chamber.getPhoto(maskIndex, 1), 1);
        setPhotoView(pickPhoto2, textPickPhoto2, chamber.getPhoto(maskIndex, 2), 2);

        // Don't allow to drag grid in grid
        gridPipes.setAllowDragObject(false);

        // The grid editor gets the current grid and mask strings and answers under GRID_ID.
        textEditPipes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                String div = chamber.getDiv(maskIndex);
                Intent gridIntent = GridActivity.newInstance(getContext(), div, chamber.getDivMask(maskIndex), maskIndex);
                startActivityForResult(gridIntent, Constants.GRID_ID);
            }
        });

        // Each call builds a new adapter over this mask's cable list, with the sub-pipe diameter
        // combo box from the data manager.
        adapterCables = new CableAdapter(chamber.getCablesMask(maskIndex), this, getDataManager().getComboBox(Constants.COMBO_BOX_MASK_CABLE_SUB_PIPE_DIAMETER));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerViewCables.setLayoutManager(linearLayoutManager);
        recyclerViewCables.setItemAnimator(new DefaultItemAnimator());
        recyclerViewCables.setAdapter(adapterCables);

        textAddCable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The current cables go to CableActivity, whose result comes back under
                // CHAMBER_ID.
                startActivityForResult(CableActivity.newInstance(getContext(), maskIndex, adapterCables.getItems()), Constants.CHAMBER_ID);
            }
        });

        // The add button's wording and the list heading follow whether the mask has cables;
        // onActivityResult repeats this check after each change.
        if (CollectionsUtils.isEmpty(chamber.getCablesMask(maskIndex))) {
            textAddCable.setText(R.string.point_add_cable);
            textCablesList.setVisibility(View.GONE);
        } else {
            textAddCable.setText(R.string.point_add);
            textCablesList.setVisibility(View.VISIBLE);
        }
    }

    private void setViewMode() {
        // VIEW mode disables the text fields and hides both the add-cable and edit-pipes actions.
        // The cable list stays, and a cable click then opens CableActivity in VIEW mode.
        editDestination.setEnabled(false);
        editComments.setEnabled(false);
        textAddCable.setVisibility(View.GONE);
        textAddCable.setEnabled(false);

        setPhotoViewMode(pickPhoto, textPickPhoto, chamber.getPhoto(maskIndex, 0), 0);
        setPhotoViewMode(pickPhoto1, textPickPhoto1, chamber.getPhoto(maskIndex, 1), 1);
        setPhotoViewMode(pickPhoto2, textPickPhoto2, chamber.getPhoto(maskIndex, 2), 2);
        textEditPipes.setVisibility(View.GONE);
        textEditPipes.setEnabled(false);
    }

    /**
     * Ask for confirmation, then clear a given photo view and remove the photo from the chamber
     *
     * @param photoView   the photo view to clear
     * @param photoNumber the number of the photo to remove
     */
    private void showConfirmationDialog(final ImageView photoView, final int photoNumber) {
        new MaterialDialog.Builder(getActivity())
                .content(R.string.dialog_confirm_photo_delete)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, final DialogAction which) {
                        // Resets the view to the add icon and the not-selected tag, so saveChamber
                        // writes null for this slot. The chamber's photo is also cleared at once.
                        photoView.setImageResource(R.drawable.ic_add_big);
                        photoView.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorPrimary));
                        photoView.setTag(R.id.imageSelected, Constants.TAG_PICK_PHOTO_NOT_SELECTED);
                        chamber.setPhoto(null, maskIndex, photoNumber);

                        // Either answer ends the action mode that may have opened this dialog.
                        if (actionMode != null) {
                            actionMode.finish();
                            actionMode = null;
                        }
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(final MaterialDialog dialog, final DialogAction which) {
                if (actionMode != null) {
                    actionMode.finish();
                    actionMode = null;
                }
            }
        }).show();
    }

    /**
     * Load uri or filePath of image in target imageView
     *
     * @param target    the view to load the image in
     * @param uri       the uri of the image
     * @param filePath  the filepath of the image
     * @param photoView the number of the photo in the mask
     */
    private void loadToImagePicker(final ImageView target, final Uri uri, final String filePath, final int photoView) {
        Timber.d("loadImageToPicker %s", uri);
        // The load is posted to a Handler on the calling thread rather than started inline.
        // Picasso crops the image to a 100 by 100 pixel thumbnail.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Picasso.get().load(uri).resize(100, 100).centerCrop().into(target, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The callback can arrive after the fragment is detached, and then nothing
                        // is written.
                        if (getActivity() != null) {
                            // The tag prefers the file path, as passed by camera results and
                            // setPhotoView, over the URI string. The chamber gets the URI with the
                            // picture URL stripped, so pictureUrl + "a.jpg" is stored as "a.jpg",
                            // while local URIs keep their full form.
                            target.setTag(R.id.imageSelected, filePath != null ? filePath : uri.toString());
                            chamber.setPhoto(uri.toString().replace(getConfigurationManager().getPictureUrl(), ""), maskIndex, photoView);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Context context = getContext();
                        if (context != null) {
                            // The error tag makes the click dialog offer a retry, and saveChamber
                            // keeps the chamber's photo for this slot.
                            target.setImageResource(R.drawable.ic_error);
                            target.setTag(R.id.imageSelected, Constants.TAG_PICK_PHOTO_ERROR);
                            target.setBackgroundColor(ActivityCompat.getColor(context, R.color.grey));
                            Timber.w("Unable to set image at the moment %s", uri);
                        }
                    }
                });
            }
        });
    }

    /**
     * Parse the grid with info about each pipe point
     */
    private void drawGrid(String grid) {
        // Clears every child, masks included, so callers draw masks only after this.
        gridPipes.removeAllViews();
        // For example, "10:20:8:1;30:20:8:0" gives two points, each split on ":" into {x, y,
        // tubes, type}.
        String[] values = grid.split(";");
        for (String value : values)
            drawGrid(value.split(":"));
    }

    /**
     * Parse the grid with info about each pipe point
     *
     * @param point info about the point {posX, posY, numTubes, type}
     */
    private void drawGrid(String[] point) {
        //{posX, posY, numTubes, type}
        if (point.length != 4) {
            // Entries without exactly four fields are logged and skipped, and the rest still draw.
            Timber.w("Invalid point found in grid " + Arrays.toString(point) + " skipping it");
            return;
        }

        //Get horizontal position
        int x = scaleFromGrid(Utils.safeParseInt(point[0]));
        //Get vertical position
        int y = scaleFromGrid(Utils.safeParseInt(point[1]));

        //Get corresponding bmp to draw
        Bitmap bmp;
        // Types 0 to 4 each choose their own icon; any other number uses the last icon.
        switch (Integer.valueOf(point[3])) {
            case 0:
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_grid_free);
                break;
            case 1:
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_grid_occupied);
                break;
            case 2:
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_grid_reserved);
                break;
            case 3:
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_grid_reserved_x);
                break;
            case 4:
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_grid_bad);
                break;
            default:
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_grid_bad_x);
                break;
        }

        //Scale point size
        int radius = (int) Math.round(Utils.safeParseInt(point[2]) / 2.5);
        radius = scaleFromGrid(radius);

        // Width and height are both the radius, so the icon is drawn square whatever its source
        // shape.
        Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, radius, radius, true);

        //Add point to grid
        RearrangeableLayout.LayoutParams layoutParams =
                new RearrangeableLayout.LayoutParams(RearrangeableLayout.LayoutParams.WRAP_CONTENT, RearrangeableLayout.LayoutParams.WRAP_CONTENT);
        // The margins place the icon's top-left corner at the scaled position.
        layoutParams.topMargin = y;
        layoutParams.leftMargin = x;

        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(layoutParams);
        imageView.setImageBitmap(bmp2);
        // The TYPE_PIPE tag marks this child as a point for addMask's insert loop.
        imageView.setTag(R.id.viewType, GridActivity.TYPE_PIPE);

        gridPipes.addView(imageView);
    }

    public ChamberComplete saveChamber(final ChamberComplete chamber) {
        // Fields are written into the given chamber, which can be a different object from
        // this.chamber. The grid strings come from this.chamber, since grid results are stored
        // only there.
        chamber.setDestination(editDestination.getText().toString(), maskIndex);
        // A not-selected slot saves null; any other tag, including the error tag, goes through
        // getPhoto.
        chamber.setPhoto(!Constants.TAG_PICK_PHOTO_NOT_SELECTED.equals(pickPhoto.getTag(R.id.imageSelected)) ? getPhoto(pickPhoto, 0) : null, maskIndex, 0);
        chamber.setPhoto(!Constants.TAG_PICK_PHOTO_NOT_SELECTED.equals(pickPhoto1.getTag(R.id.imageSelected)) ? getPhoto(pickPhoto1, 1) : null, maskIndex, 1);
        chamber.setPhoto(!Constants.TAG_PICK_PHOTO_NOT_SELECTED.equals(pickPhoto2.getTag(R.id.imageSelected)) ? getPhoto(pickPhoto2, 2) : null, maskIndex, 2);
        chamber.setComments(editComments.getText().toString(), maskIndex);
        // Before setAvailableData has run there is no adapter, and an empty list is saved.
        List<ChamberCable> cables = adapterCables == null ? new LinkedList<ChamberCable>() : adapterCables.getItems();
        chamber.setCablesMask(cables, maskIndex);
        chamber.setDiv(this.chamber.getDiv(maskIndex), maskIndex);
        chamber.setDivMask(this.chamber.getDivMask(maskIndex), maskIndex);

        // divUpdated is not cleared here, so every later save also writes a new snapshot.
        if (divUpdated) {
            String filePath = Utils.saveViewToBitmap(getActivity(), gridContainer, maskIndex, chamber.getId());
            chamber.setSnapshotFile(filePath, maskIndex);
        }
        Timber.d("saving chamber " + maskIndex + " " + chamber);
        return chamber;
    }

    private String getPhoto(ImageView img, int photoNumber) {
        // a picture that failed to load is kept as the chamber has it
        if (Constants.TAG_PICK_PHOTO_ERROR.equals(img.getTag(R.id.imageSelected)))
            return this.chamber.getPhoto(maskIndex, photoNumber);
        String uri = img.getTag(R.id.imageSelected).toString();
        uri = uri.replace(getConfigurationManager().getPictureUrl(), "");
        uri = uri.contains("content://") ? Utils.copyToAppFile(Uri.parse(uri), getContext()) : uri;
        return uri;
    }

    /**
     * Add a mask to the grid. Sizes and position are given in grid units and scaled to the rendered layout
     *
     * @param a Distance left-right
     * @param b Distance top-bottom
     * @param x Horizontal position
     * @param y Vertical position
     */
    private void addMask(final int a, final int b, final int x, final int y) {
        Timber.d("addMask " + a + "," + b + "," + x + "," + y + "," + (gridPipes.getWidth()) + "," + (gridPipes.getHeight()));
        //Add point to grid
        RearrangeableLayout.LayoutParams layoutParams =
                new RearrangeableLayout.LayoutParams(RearrangeableLayout.LayoutParams.WRAP_CONTENT, RearrangeableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = scaleFromGrid(a);
        layoutParams.height = scaleFromGrid(b);
        layoutParams.topMargin = scaleFromGrid(y);
        layoutParams.leftMargin = scaleFromGrid(x);

        // The scaled half size is added to both margins, so a rectangle of scaled width 40 at
        // scaled x 20 gets a left margin of 40.
        layoutParams.topMargin += (layoutParams.height) / 2;
        layoutParams.leftMargin += (layoutParams.width) / 2;

        //Create shape
        int strokeWidth = (int) Utils.convertDpToPixel(1f, getContext());
        int strokeColor = Color.BLACK;
        int fillColor = 0xFFE8F85B;

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setStroke(strokeWidth, strokeColor);
        gd.setSize(layoutParams.width, layoutParams.height);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(gd);
        imageView.setLayoutParams(layoutParams);
        imageView.setTag(R.id.viewType, GridActivity.TYPE_MASK);
        imageView.setTag(R.id.shouldZoom, false);

        // Insert after the masks already drawn, below the grid points
        int index = 0;
        // Children draw in index order, so inserting before the first child not tagged TYPE_MASK
        // keeps masks under the pipe points and after earlier masks. This relies on every child
        // carrying a viewType tag, as drawGrid and addMask set.
        while (index < gridPipes.getChildCount()) {
            if ((Integer) gridPipes.getChildAt(index).getTag(R.id.viewType) != GridActivity.TYPE_MASK)
                break;
            index++;
        }

        gridPipes.addView(imageView, index);
    }

    /**
     * Draw masks from the given formatted text
     *
     * @param masks Masks in formatted text posA:posB:distA:distB;...
     */
    private void drawMask(final String masks) {
        Timber.d("drawMasks %s", masks);
        // Fields are read as x, y, width and height: indexes 0 and 1 go to addMask as the
        // position, and 2 and 3 as the size.
        String[] values = masks.split(";");
        for (String mask : values) {
            String[] formattedMask = mask.split(":");
            try {
                int distA = Integer.parseInt(formattedMask[2]);
                int distB = Integer.parseInt(formattedMask[3]);
                // If either size is within the grid's column or row count, both are multiplied,
                // the width by 26 and the height by 22, before addMask scales them; for example,
                // 3:2 becomes 78:44.
                if (distA <= GridActivity.COLUMN_COUNT || distB <= GridActivity.ROW_COUNT) { // Zoom
                    distA *= 26;
                    distB *= 22;
                }
                addMask(distA, distB, Integer.parseInt(formattedMask[0]), Integer.parseInt(formattedMask[1]));
            } catch (Exception e) {
                Timber.w(e, "Problem adding mask");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(final CameraEvents.FileCreated file) {
        Timber.d("onMessage UriMessageResponse uri=%s", file);
        cameraUri = file.getPathUri();
        cameraPath = file.getPath();
    }

    /**
     * Convert a position in the 266 wide grid to the width of {@link RearrangeableLayout}
     *
     * @param posX position in the grid
     * @return Position in {@link RearrangeableLayout}
     */
    private int scaleFromGrid(final int posX) {
        // Uses the current width, which is zero before layout, so calls come from posted
        // runnables. With the layout twice GRID_PIPE_WIDTH wide, 10 becomes 20; the float math
        // rounds only at the end, so 3 at 1.5 times gives 4.5, which rounds to 5.
        return Math.round((float) posX * gridPipes.getWidth() / Constants.GRID_PIPE_WIDTH);
    }

    /**
     * Convert a position in {@link RearrangeableLayout} to the 266 wide grid
     *
     * @param posX position in {@link RearrangeableLayout}
     * @return Position in the grid
     */
    private int scaleToGrid(final int posX) {
        // Inverse of scaleFromGrid with the same rounding; it needs a nonzero width.
        return Math.round((float) posX * Constants.GRID_PIPE_WIDTH / gridPipes.getWidth());
    }

    private void onPhotoClick(final ImageView photoView, final int requestCodeCamera, final int requestCodeGallery, int photoNumber) {
        // An empty slot goes straight to the camera-or-gallery chooser.
        if (Constants.TAG_PICK_PHOTO_NOT_SELECTED.equals(photoView.getTag(R.id.imageSelected)))
            Utils.showPhotoSelectionDialog(this, requestCodeCamera, requestCodeGallery);
        else {
            final boolean showRetry = Constants.TAG_PICK_PHOTO_ERROR.equals(photoView.getTag(R.id.imageSelected));
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_image_action_title)
                    .items(showRetry ? R.array.dialog_image_action_error_options : R.array.dialog_image_action_options)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            // The error list skips the first action, so its first entry maps to
                            // case 1, choosing a new photo, and its second to case 2, deleting.
                            // Without the error tag, position 0 opens the viewer.
                            position += showRetry ? 1 : 0;
                            switch (position) {
                                case 0:
                                    startActivity(PhotoActivity.newIntent(chamber.getPhoto(maskIndex, photoNumber), getContext()));
                                    break;
                                case 1:
                                    Utils.showPhotoSelectionDialog(MasksPointFragment.this, requestCodeCamera, requestCodeGallery);
                                    break;
                                case 2:
                                    showConfirmationDialog(photoView, photoNumber);
                                    break;
                            }
                        }
                    })
                    .show();

        }
    }

    private void onPhotoLongClick(final ImageView photoView, final int photoNumber) {
        ((ChamberActivity) getActivity()).getSupportActionBar().startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // The mode is stored so the confirmation dialog and setUserVisibleHint can finish
                // it.
                actionMode = mode;
                getActivity().getMenuInflater().inflate(R.menu.masks_point_fragment, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, final MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_delete) {
                    showConfirmationDialog(photoView, photoNumber);
                    return true;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    @Override
    public void onClick(final ChamberCable chamberCable) {
        // VIEW mode stays read-only, while NEW and EDIT both open the cable as EDIT; the result
        // returns under CHAMBER_ID like an added cable.
        startActivityForResult(CableActivity.newInstance(getContext(), maskIndex, chamberCable, viewMode == Constants.VIEW_MODE.VIEW ? viewMode : Constants.VIEW_MODE.EDIT, chamber.getCablesMask(maskIndex), false), Constants.CHAMBER_ID);
    }


    @Override
    public void onLongClick(final ChamberCable chamberCable) {
        // Long clicks do nothing in VIEW mode.
        if ((viewMode == Constants.VIEW_MODE.EDIT || viewMode == Constants.VIEW_MODE.NEW)) {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_cable_action_title)
                    .items(R.array.dialog_cable_actions)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            switch (position) {
                                case 0:
                                    // Only position 0 is handled. It opens the cable in EDIT mode
                                    // with the last flag true, where onClick passes false, and its
                                    // result also returns under CHAMBER_ID.
                                    startActivityForResult(CableActivity.newInstance(getContext(), maskIndex, chamberCable, Constants.VIEW_MODE.EDIT, chamber.getCablesMask(maskIndex), true), Constants.CHAMBER_ID);
                                    break;
                            }
                        }
                    })
                    .show();

        }
    }
}
