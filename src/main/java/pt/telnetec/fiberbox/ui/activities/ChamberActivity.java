/*
 * Screen for creating, editing or viewing one chamber of a working area, with four tabs: a map,
 * general data, specifications and cable masks. The launch intent, built by one of the three
 * factory methods, sets the view mode. The view mode decides whether an existing chamber is
 * loaded, how the map is set up and which menu actions show. Saving asks each tab fragment to
 * write its part into a fresh ChamberComplete and hands the result to the DataManager. In view
 * mode the screen also runs the best pipe search: it posts a request on the EventBus and fills a
 * dialog from the response events it receives between onStart and onStop.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraState;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.ChamberCable;
import pt.telnetec.fiberbox.data.objects.ChamberComplete;
import pt.telnetec.fiberbox.data.responses.WorkingArea;
import pt.telnetec.fiberbox.events.EngineeringEvents;
import pt.telnetec.fiberbox.managers.DataManager;
import pt.telnetec.fiberbox.ui.adapters.ViewPagerAdapter;
import pt.telnetec.fiberbox.ui.components.CustomViewPager;
import pt.telnetec.fiberbox.ui.fragments.BaseFragment;
import pt.telnetec.fiberbox.ui.fragments.GeneralPointFragment;
import pt.telnetec.fiberbox.ui.fragments.MapFragment;
import pt.telnetec.fiberbox.ui.fragments.MasksFragment;
import pt.telnetec.fiberbox.ui.fragments.SpecificationsPointFragment;
import pt.telnetec.fiberbox.utils.CollectionsUtils;
import pt.telnetec.fiberbox.utils.PermissionUtils;
import pt.telnetec.fiberbox.utils.Utils;

import timber.log.Timber;

/**
 * Receives locations picked on the map tab and passes them on to the general tab.
 */
public class ChamberActivity extends BaseActivity implements MapFragment.OnPickedLocationChanged
{
    /**
     * Intent keys for the tab and mask sub-tab to open, and for the camera state and device
     * location used to place the map of a new chamber.
     */
    private static final String EXTRA_TAB = "extra_tab";
    private static final String EXTRA_SUB_TAB = "extra_sub_tab";
    private static final String EXTRA_CAMERA_POSITION = "extra_camera_position";
    private static final String EXTRA_MY_POSITION = "extra_my_position";

    /**
     * Bundle key under which loadedDataTimestamp survives recreation, so a recreated view screen
     * still compares against the data it first showed.
     */
    private static final String SAVED_DATA_TIMESTAMP = "data_timestamp";

    /**
     * Request code whose grant result triggers save(); any other request code is passed on to the
     * fragments.
     */
    private static final int STORAGE_PERMISSION_REQ_CODE = 10;

    @BindView(R.id.viewpager)
    CustomViewPager viewPager;
    @BindView(R.id.tabs)
    TabLayout tabLayout;

    private DataManager dataManager;

    private WorkingArea selectedWorkingArea;
    private ViewPagerAdapter pagerAdapter;

    /**
     * Chamber shown or edited; it is loaded from the DataManager in EDIT and VIEW and replaced by
     * constructChamberComplete when saving.
     */
    private ChamberComplete chamber;
    private Constants.VIEW_MODE viewMode;

    private String title;

    /**
     * Dialog of the current best pipe search; onRulesUpdate writes into it only while it is
     * showing.
     */
    private MaterialDialog bestPipeDialog;

    private MapFragment mapFragment;
    /**
     * Data timestamp the view screen was built from; onResume closes the screen when the
     * DataManager reports a different one.
     */
    private long loadedDataTimestamp;

    /**
     * The title must be the chamber id as text, because onCreate parses it with Integer.valueOf.
     * Tab is the page index to open, and subTab is the mask page; action_edit passes -1 as subTab
     * when the masks tab is not current.
     */
    public static Intent newEditInstance(@NonNull Context context, @NonNull WorkingArea workingArea, @NonNull String title, int tab, int subTab)
    {
        Intent intent = new Intent(context, ChamberActivity.class);
        intent.putExtra(Constants.EXTRA_WORKING_AREA, workingArea);
        intent.putExtra(Constants.EXTRA_MARKER_TITLE, title);
        intent.putExtra(Constants.EXTRA_VIEW_TYPE, Constants.VIEW_MODE.EDIT.ordinal());
        intent.putExtra(EXTRA_TAB, tab);
        intent.putExtra(EXTRA_SUB_TAB, subTab);
        Timber.d("newEditInstance tab=%s;%s", tab, subTab);
        return intent;
    }

    /**
     * No title is stored for a new chamber; setupViewPager places the map at myPosition when it is
     * given, otherwise at the camera state.
     */
    public static Intent newCreateInstance(@NonNull Context context, @NonNull WorkingArea workingArea, @Nullable CameraState position, @Nullable Location myPosition)
    {
        Intent intent = new Intent(context, ChamberActivity.class);
        intent.putExtra(Constants.EXTRA_WORKING_AREA, workingArea);
        intent.putExtra(Constants.EXTRA_VIEW_TYPE, Constants.VIEW_MODE.NEW.ordinal());
        intent.putExtra(EXTRA_CAMERA_POSITION, position);
        intent.putExtra(EXTRA_MY_POSITION, myPosition);
        return intent;
    }

    /**
     * viewMode must be the ordinal of a VIEW_MODE constant, since onCreate indexes values() with
     * it.
     */
    public static Intent newInstance(@NonNull Context context, @NonNull WorkingArea workingArea, @NonNull String title, int viewMode)
    {
        Intent intent = new Intent(context, ChamberActivity.class);
        intent.putExtra(Constants.EXTRA_WORKING_AREA, workingArea);
        intent.putExtra(Constants.EXTRA_MARKER_TITLE, title);
        intent.putExtra(Constants.EXTRA_VIEW_TYPE, viewMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chamber);
        ButterKnife.bind(this);

        dataManager = getDataManager();

        title = getIntent().getStringExtra(Constants.EXTRA_MARKER_TITLE);
        // The int extra is turned back into the enum by its ordinal; a missing extra falls back to
        // the first constant, and an out of range value throws.
        viewMode = Constants.VIEW_MODE.values()[getIntent().getIntExtra(Constants.EXTRA_VIEW_TYPE, 0)];
        selectedWorkingArea = (WorkingArea) getIntent().getSerializableExtra(Constants.EXTRA_WORKING_AREA);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        switch (viewMode)
        {
            case NEW:
                getSupportActionBar().setTitle(R.string.point_new_title);
                break;

            case EDIT:
                getSupportActionBar().setTitle(R.string.point_edit_title);
                // The title must hold the numeric chamber id, or Integer.valueOf throws
                // NumberFormatException.
                chamber = dataManager.getChamberComplete(Integer.valueOf(title), selectedWorkingArea.getZoneCode());
                break;

            case VIEW:
                getSupportActionBar().setTitle(R.string.point_details_title);
                chamber = dataManager.getChamberComplete(Integer.valueOf(title), selectedWorkingArea.getZoneCode());

                // On recreation the old timestamp is kept instead of the latest one, so changes
                // made while the screen was away still close it in onResume.
                if (savedInstanceState != null)
                {
                    loadedDataTimestamp = savedInstanceState.getLong(SAVED_DATA_TIMESTAMP, 0);
                }
                else
                {
                    loadedDataTimestamp = dataManager.getLatestDataTimestamp();
                }
                break;
        }

        // The pager must have its adapter before the tab layout is linked and before a start page
        // is chosen. EXTRA_TAB indexes the page order set in setupViewPager; for example, 3 opens
        // the masks.
        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);
        if (getIntent().hasExtra(EXTRA_TAB))
        {
            viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB, 0));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only view mode runs this check, so unsaved input in NEW and EDIT is never discarded
        // here.
        if (Constants.VIEW_MODE.VIEW == viewMode && loadedDataTimestamp != dataManager.getLatestDataTimestamp())
        {
            // data has changed while this activity was not visible, let's close it
            finish();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Registration lasts from onStart to onStop, so best pipe responses that arrive while the
        // screen is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putLong(SAVED_DATA_TIMESTAMP, loadedDataTimestamp);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A granted storage request resumes the save; a denied one leaves the screen as it is.
        if (requestCode == STORAGE_PERMISSION_REQ_CODE)
        {
            if (PermissionUtils.checkGranted(grantResults))
            {
                save();
            }
        }
        else
        {
            // Other request codes go to the fragments the manager holds, and fragments that are
            // not BaseFragment always get them.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null)
            {
                for (Fragment fragment : fragments)
                {
                    if (fragment instanceof BaseFragment)
                    {
                        // forward the result only to base fragments that are waiting for a permission
                        if (((BaseFragment) fragment).isWaitingForPermission())
                        {
                            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        }
                    }
                    else
                    {
                        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The fragment of the selected page decides the page-specific actions below.
        Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());

        // Edit and save are exclusive: edit shows only in VIEW, and save shows in NEW and EDIT.
        menu.findItem(R.id.action_edit).setVisible(viewMode == Constants.VIEW_MODE.VIEW);
        menu.findItem(R.id.action_save).setVisible(viewMode != Constants.VIEW_MODE.VIEW);

        // delete not visible for new chamber
        menu.findItem(R.id.action_delete).setVisible(viewMode != Constants.VIEW_MODE.NEW);

        // Best pipe and share cables show only in VIEW, on the masks tab, when its current mask
        // page has cables; for example, a mask page with no cables hides both.
        boolean showPopupActions = viewMode == Constants.VIEW_MODE.VIEW;
        showPopupActions &= fragment instanceof MasksFragment;
        if (showPopupActions)
        {
            MasksFragment masksFragment = (MasksFragment) fragment;
            int currentPage = masksFragment.getCurrentPage();
            List<ChamberCable> cables = chamber.getCablesMask(currentPage);
            showPopupActions = !CollectionsUtils.isEmpty(cables);
        }

        menu.findItem(R.id.action_best_pipe).setVisible(showPopupActions);
        menu.findItem(R.id.action_share_cables).setVisible(showPopupActions);

        // Show measure menu only in the map view when in new or edit mode
        boolean showMeasure = fragment instanceof MapFragment;
        showMeasure &= viewMode == Constants.VIEW_MODE.NEW || viewMode == Constants.VIEW_MODE.EDIT;
        menu.findItem(R.id.action_measure).setVisible(showMeasure);
        // The title follows the measuring state even while the item is hidden; action_measure
        // rebuilds the menu after each toggle so the title stays current.
        menu.findItem(R.id.action_measure).setTitle(mapFragment.isMeasuring() ? R.string.measure_on : R.string.measure_off);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.chamber_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_best_pipe:
                // The action is only visible on the masks tab, so the current page is cast to
                // MasksFragment to find the mask page whose cables are sent.
                int pageNumber = ((MasksFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).getCurrentPage();
                final List<ChamberCable> cables = chamber.getCablesMask(pageNumber);
                // The request is posted before the dialog is built; results come back through
                // onRulesUpdate, matched by chamber id.
                EventBus.getDefault().post(new EngineeringEvents.Request(selectedWorkingArea, cables, chamber.getId()));

                // The dialog cannot be dismissed by touching outside it; it closes only through
                // its buttons.
                bestPipeDialog = new MaterialDialog.Builder(this)
                        .title(R.string.best_pipe_title)
                        .customView(R.layout.dialog_best_pipe, true)
                        .cancelable(false)
                        .negativeText(R.string.dialog_cancel)
                        .positiveText(R.string.best_pipe_positive)
                        .onPositive(new MaterialDialog.SingleButtonCallback()
                        {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                            {
                                // onRulesUpdate stored this pipe id on the positive button when
                                // the search succeeded.
                                String pipeId = (String) bestPipeDialog.getActionButton(DialogAction.POSITIVE).getTag(R.id.tag_selected_pipe);

                                for (ChamberCable cable : cables)
                                {
                                    // cables in the suggested pipe or sub-pipe use the chamber
                                    cable.setUseChamber(TextUtils.equals(cable.getIdPipe(), pipeId) || TextUtils.equals(cable.getIdSubPipe(), pipeId));
                                }
                                // After the update, the timestamp is refreshed so that this
                                // screen's own change does not make onResume close it. The open
                                // tabs then receive the changed chamber.
                                dataManager.updateChamber(chamber);
                                loadedDataTimestamp = dataManager.getLatestDataTimestamp();
                                reloadData();
                            }
                        })
                        .neutralText(R.string.best_pipe_neutral)
                        .onNeutral(new MaterialDialog.SingleButtonCallback()
                        {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                            {
                                Utils.startActivityOrWarn(ChamberActivity.this,
                                                          Utils.createShareDebugIntent(getApplicationContext(),
                                                                                       selectedWorkingArea,
                                                                                       cables),
                                                          R.string.app_not_found);
                            }
                        })
                        .build();
                bestPipeDialog.show();
                // The accept button stays hidden until onRulesUpdate reports a found pipe, so
                // nothing can be applied before a result exists.
                bestPipeDialog.getActionButton(DialogAction.POSITIVE).setVisibility(View.GONE);
                break;

            case R.id.action_delete:
                new MaterialDialog.Builder(this)
                        .title(R.string.settings_clear_local_title)
                        .content(R.string.settings_clear_local_content)
                        .positiveText(R.string.settings_clear_local_positive)
                        .negativeText(R.string.settings_clear_local_negative)
                        .onPositive(new MaterialDialog.SingleButtonCallback()
                        {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                            {
                                // Deletes by the chamber id and leaves the screen at once.
                                getDataManager().deleteChamber(chamber.getId());
                                finish();
                            }
                        })
                        .show();
                break;

            case R.id.action_edit:
                // Opens a new edit screen on the same page and, on the masks tab, on the same mask
                // page; this view screen stays underneath.
                int currentPage = viewPager.getCurrentItem();
                Fragment fragment = pagerAdapter.getItem(currentPage);
                int subTab = -1;
                if (fragment instanceof MasksFragment)
                {
                    subTab = ((MasksFragment) fragment).getCurrentPage();
                }
                startActivity(newEditInstance(getApplicationContext(),
                                              selectedWorkingArea,
                                              String.valueOf(chamber.getId()),
                                              currentPage,
                                              subTab));
                break;

            case R.id.action_measure:
                if (mapFragment.isMeasuring())
                {
                    mapFragment.stopMeasuring();
                }
                else
                {
                    mapFragment.startMeasuring();
                }
                // Rebuilds the menu so the measure title follows the new state.
                supportInvalidateOptionsMenu();
                break;

            case R.id.action_save:
                save();
                break;

            case R.id.action_share_cables:
                // Shares the cables of the masks tab's current mask page, using the same debug
                // intent as the neutral button of the best pipe dialog.
                pageNumber = ((MasksFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).getCurrentPage();
                Utils.startActivityOrWarn(this,
                                          Utils.createShareDebugIntent(getApplicationContext(),
                                                                       selectedWorkingArea,
                                                                       chamber.getCablesMask(pageNumber)),
                                          R.string.app_not_found);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // View mode has nothing unsaved, so it leaves directly; NEW and EDIT ask for confirmation
        // first.
        if (viewMode == Constants.VIEW_MODE.VIEW)
        {
            super.onBackPressed();
        }
        else
        {
            new MaterialDialog.Builder(this)
                    .content(R.string.dialog_confirm_leave)
                    .positiveText(R.string.dialog_ok)
                    .negativeText(R.string.dialog_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback()
                    {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                        {
                            // Calls the base class handler, because calling onBackPressed here
                            // would only open this dialog again.
                            ChamberActivity.super.onBackPressed();
                        }
                    })
                    .show();
        }
    }

    /**
     * Pushes the current chamber into each open tab fragment; fragments of other types, such as
     * the map, are left alone.
     */
    private void reloadData()
    {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment oneFragment : fragments)
        {
            if (oneFragment instanceof GeneralPointFragment)
            {
                ((GeneralPointFragment) oneFragment).reloadData(chamber);
            }
            else if (oneFragment instanceof SpecificationsPointFragment)
            {
                ((SpecificationsPointFragment) oneFragment).reloadData(chamber);
            }
            else if (oneFragment instanceof MasksFragment)
            {
                ((MasksFragment) oneFragment).reloadData(chamber);
            }
        }
    }

    /**
     * Only the first GeneralPointFragment found decides. When the manager holds none, the answer
     * is false, so save shows the missing fields dialog.
     */
    private boolean hasMandatoryFieldsFilled()
    {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment oneFragment : fragments)
        {
            if (oneFragment instanceof GeneralPointFragment)
            {
                return ((GeneralPointFragment) oneFragment).hasMandatoryFieldsFilled();
            }
        }

        return false;
    }

    /**
     * The positive callback is empty: the dialog only informs, and the screen stays open so the
     * fields can be filled.
     */
    private void showMissingFieldsDialog()
    {
        new MaterialDialog.Builder(this)
                .content(R.string.dialog_missing_required_fields)
                .positiveText(R.string.dialog_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                    }
                })
                .show();
    }

    /**
     * Starts from an empty chamber that carries only the zone code, then lets each tab fragment
     * write its fields into it and return the object for the next fragment. The fragments run in
     * the order of the fragment manager's list, and the result also replaces the chamber field.
     */
    private ChamberComplete constructChamberComplete()
    {
        ChamberComplete chamberComplete = new ChamberComplete();
        chamberComplete.setZoneCode(selectedWorkingArea.getZoneCode());

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment oneFragment : fragments)
        {
            if (oneFragment instanceof GeneralPointFragment)
            {
                chamberComplete = ((GeneralPointFragment) oneFragment).saveChamber(chamberComplete);
            }
            else if (oneFragment instanceof SpecificationsPointFragment)
            {
                chamberComplete = ((SpecificationsPointFragment) oneFragment).saveChamber(chamberComplete);
            }
            else if (oneFragment instanceof MasksFragment)
            {
                chamberComplete = ((MasksFragment) oneFragment).saveChamber(chamberComplete);
            }
        }

        chamber = chamberComplete;

        return chamberComplete;
    }

    /**
     * Stores a chamber built in NEW mode as a new local record.
     */
    private void saveChamber()
    {
        ChamberComplete chamberComplete = constructChamberComplete();
        dataManager.insertLocalChamber(chamberComplete);
    }

    /**
     * Writes the rebuilt chamber over the existing one in EDIT mode.
     */
    private void updateChamber()
    {
        ChamberComplete chamberComplete = constructChamberComplete();
        dataManager.updateChamber(chamberComplete);
    }

    private void setupViewPager()
    {
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // View and edit both place the map at the stored chamber position; only edit passes the
        // chamber id in place of -1.
        if (viewMode == Constants.VIEW_MODE.VIEW)
        {
            mapFragment = (MapFragment) MapFragment.newInstance(selectedWorkingArea,
                                                                false,
                                                                false,
                                                                -1,
                                                                chamber.getLatitude(),
                                                                chamber.getLongitude(),
                                                                false);
        }
        else if (viewMode == Constants.VIEW_MODE.EDIT)
        {
            mapFragment = (MapFragment) MapFragment.newInstance(selectedWorkingArea,
                                                                false,
                                                                false,
                                                                chamber.getId(),
                                                                chamber.getLatitude(),
                                                                chamber.getLongitude(),
                                                                true);
        }
        else
        {
            // A new chamber starts at the device location if one was passed, otherwise at the
            // given camera state.
            Location myPosition = getIntent().getParcelableExtra(EXTRA_MY_POSITION);
            if (null == myPosition)
            {
                mapFragment = (MapFragment) MapFragment.newInstance(selectedWorkingArea, (CameraState) getIntent().getSerializableExtra(EXTRA_CAMERA_POSITION));
            }
            else
            {
                mapFragment = (MapFragment) MapFragment.newInstance(selectedWorkingArea,
                                                                    true,
                                                                    false,
                                                                    -1,
                                                                    myPosition.getLatitude(),
                                                                    myPosition.getLongitude(),
                                                                    true);
            }
        }

        // Mask page to open, or -1 when the intent has none.
        int subTab = getIntent().getIntExtra(EXTRA_SUB_TAB, -1);

        // The page order is map 0, general 1, specifications 2, masks 3; EXTRA_TAB, action_edit
        // and the swipe rule all rely on it.
        pagerAdapter.addFragment(mapFragment, getString(R.string.point_map));
        pagerAdapter.addFragment(GeneralPointFragment.newInstance(selectedWorkingArea.getZoneCode()), getString(R.string.point_general));
        pagerAdapter.addFragment(new SpecificationsPointFragment(), getString(R.string.point_specifications));
        pagerAdapter.addFragment(MasksFragment.newInstance(subTab), getString(R.string.point_mask));

        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 keeps all of them attached, so the loops over getFragments
        // reach every tab when saving or reloading.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                Timber.d("onPageSelected %s", position);
                // Swiping is off while the map page is selected and on for the other pages. The
                // menu is rebuilt because several actions depend on the page.
                viewPager.setSwipe(position != 0);
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // The keyboard is hidden once the pager settles on the map page.
                if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() == 0)
                {
                    Utils.hideKeyboard(ChamberActivity.this);
                }
            }
        });
        // Swiping starts enabled only in VIEW; after the first page change it follows the page
        // rule in onPageSelected.
        viewPager.setSwipe(viewMode == Constants.VIEW_MODE.VIEW);
    }

    //region Getters

    public Constants.VIEW_MODE getViewMode()
    {
        return viewMode;
    }

    public WorkingArea getWorkingArea()
    {
        return selectedWorkingArea;
    }

    public ChamberComplete getChamber()
    {
        return chamber;
    }

    //endregion

    //region OnPickedLocationChanged

    @Override
    public void pickedLocationChanged(Point location)
    {
        // The new map position goes only to the first GeneralPointFragment found.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment oneFragment : fragments)
        {
            if (oneFragment instanceof GeneralPointFragment)
            {
                ((GeneralPointFragment) oneFragment).updateLocation(location.latitude(), location.longitude());
                break;
            }
        }
    }

    //endregion

    //region Events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRulesUpdate(EngineeringEvents.Response response)
    {
        // Responses for other chambers are ignored, and so are responses that arrive after the
        // dialog is gone, for example after Cancel.
        if (response.getChamberId() != chamber.getId())
        {
            return;
        }

        if (bestPipeDialog == null || !bestPipeDialog.isShowing())
        {
            return;
        }

        String newText;
        // -2 reports the pre-condition check, -1 the final result, other values a single rule
        if (response.getRuleIndex() == -2)
        {
            newText = getString(response.isSuccess() ? R.string.best_pipe_pre_condition_success : R.string.best_pipe_pre_condition_failed);
        }
        else if (response.getRuleIndex() == -1)
        {
            // A found pipe reveals the accept button and stores the pipe id on it for the positive
            // callback.
            if (response.isSuccess())
            {
                newText = getString(R.string.best_pipe_found, response.getPipeId());
                View buttonPositive = bestPipeDialog.getActionButton(DialogAction.POSITIVE);
                buttonPositive.setVisibility(View.VISIBLE);
                buttonPositive.setTag(R.id.tag_selected_pipe, response.getPipeId());
            }
            else
            {
                newText = getString(R.string.best_pipe_not_found);
            }
        }
        else
        {
            newText = getString(response.isSuccess() ? R.string.best_pipe_rule_success : R.string.best_pipe_rule_failed, response.getRuleIndex());
        }

        TextView textViewBestPipe = (TextView) bestPipeDialog.findViewById(R.id.tv_best_pipe);
        // Each response adds one line under the earlier ones; for example, a passed pre-condition,
        // a failed rule 0 and a found pipe give three lines in that order.
        newText = (!TextUtils.isEmpty(textViewBestPipe.getText())) ? (textViewBestPipe.getText() + "\n" + newText) : newText;
        textViewBestPipe.setText(newText);
    }

    //endregion

    private void save()
    {
        // NEW inserts and EDIT updates, each only when the mandatory fields are filled; otherwise
        // the dialog shows and the screen stays open. In VIEW nothing is written and the screen
        // just closes.
        if (viewMode == Constants.VIEW_MODE.NEW)
        {
            if (hasMandatoryFieldsFilled())
            {
                saveChamber();
            }
            else
            {
                showMissingFieldsDialog();
                return;
            }
        }
        else if (viewMode == Constants.VIEW_MODE.EDIT)
        {
            if (hasMandatoryFieldsFilled())
            {
                updateChamber();
            }
            else
            {
                showMissingFieldsDialog();
                return;
            }
        }

        finish();
    }

    @Override
    String getAnalyticsScreenName()
    {
        // Fixed name this screen reports for analytics.
        return "ChamberScreen";
    }
}
