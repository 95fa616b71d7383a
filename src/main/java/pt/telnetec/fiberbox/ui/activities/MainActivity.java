/*
 * Runs the main map screen: a side drawer lists the working areas, and an options menu adds a
 * chamber, finds a point, toggles measuring or saves a position. onCreate binds the views and asks
 * the server for a configuration when none is stored and a connection exists. It then fills the
 * drawer through updateWorkingAreas and wires the drawer toggle. updateSelectedWorkingArea is the
 * only code that assigns selectedWorkingArea, and it pushes the choice to the adapter, the title,
 * Preferences and the MapFragment. Configuration events arrive over the EventBus only between
 * onStart and onStop, and a successful finish rebuilds the drawer list.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.mapbox.common.OfflineSwitch;
import com.mapbox.maps.CameraState;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.responses.WorkingArea;
import pt.telnetec.fiberbox.events.ConfigurationEvents;
import pt.telnetec.fiberbox.events.FiberboxAPIService;
import pt.telnetec.fiberbox.managers.AuthenticationManager;
import pt.telnetec.fiberbox.managers.DataManager;
import pt.telnetec.fiberbox.ui.adapters.WorkingAreasAdapter;
import pt.telnetec.fiberbox.ui.fragments.MapFragment;
import pt.telnetec.fiberbox.utils.CollectionsUtils;
import pt.telnetec.fiberbox.utils.PermissionUtils;
import pt.telnetec.fiberbox.utils.Preferences;
import pt.telnetec.fiberbox.utils.Utils;

import timber.log.Timber;

/**
 * Registers itself as the drawer ListView's item listener, so taps on a drawer row arrive in
 * onItemClick.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
  /**
   * Filled by ButterKnife.bind in onCreate, so these are null before setContentView and binding
   * have run.
   */
  @BindView(R.id.cl_container) CoordinatorLayout clContainer;
  @BindView(R.id.dl_content) DrawerLayout dlContent;
  @BindView(R.id.lv_side_menu) ListView lvSideMenu;

  private ActionBarDrawerToggle drawerToggle;
  private EventBus eventBus;
  private WorkingAreasAdapter sideAdapter;
  private DataManager dataManager;
  /**
   * Current area, read by the menu, the drawer close callback and onResume without null checks;
   * updateWorkingAreas in onCreate sets it before any of them runs.
   */
  private WorkingArea selectedWorkingArea;
  private MapFragment mapFragment;
  // empty working area to save last location without a valid and existent zone
  private WorkingArea defaultWorkingArea;

  /**
   * Builds a plain launch intent with no extras.
   */
  static Intent newInstance(Context context) {
    return new Intent(context, MainActivity.class);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);

    eventBus = EventBus.getDefault();
    dataManager = getDataManager();
    mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.fg_map);

    // try to get a configuration if at this moment there isn't one
    if (!dataManager.hasConfiguration() && verifyNetworkConnection()) {
      // The progress dialog stays up until onMessage(ConfigurationFinished) dismisses it;
      // ConfigurationProgress events update its text meanwhile.
      showProgress(R.string.configuration_progress_title, R.string.configuration_progress_message);
      FiberboxAPIService.getConfiguration(getApplicationContext(),
          AuthenticationManager.getUsername(getApplicationContext()),
          AuthenticationManager.getToken(getApplicationContext()));
    }

    sideAdapter = new WorkingAreasAdapter(this);
    lvSideMenu.setAdapter(sideAdapter);
    lvSideMenu.setOnItemClickListener(this);

    // Must run here because it sets both defaultWorkingArea and selectedWorkingArea, which
    // onPrepareOptionsMenu dereferences when the menu is first built.
    updateWorkingAreas();

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);

    // While the drawer is open the title shows the app name; once closed it returns to the
    // selected area. Each change invalidates the menu so onPrepareOptionsMenu can hide add and
    // find.
    drawerToggle = new ActionBarDrawerToggle(this, dlContent, R.string.open_drawer, R.string.close_drawer) {
      @Override public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        getSupportActionBar().setTitle(R.string.app_name);
        supportInvalidateOptionsMenu();
      }

      /** Called when a drawer has settled in a completely closed state. */
      @Override public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        // Same format as updateSelectedWorkingArea: zone code "A1" with name "North" gives the
        // title "A1 - North".
        getSupportActionBar().setTitle(String.format("%1$s - %2$s", selectedWorkingArea.getZoneCode(),
            selectedWorkingArea.getZoneName()));
        supportInvalidateOptionsMenu();
      }
    };
    dlContent.addDrawerListener(drawerToggle);

    // The user's answer comes back through onRequestPermissionsResult.
    PermissionUtils.requestLocationPermissionIfNeeded(this);
  }

  @Override protected void onResume() {
    super.onResume();

    // the stored position of the undefined working area differs from the in memory one
    if (defaultWorkingArea != null && (defaultWorkingArea.getLatitude() !=
        Preferences.getUndefinedWorkingAreaLatitude(getApplicationContext()) ||
        defaultWorkingArea.getLongitude() != Preferences.getUndefinedWorkingAreaLongitude(getApplicationContext()))){
      Timber.d("undefined working area changed");

      defaultWorkingArea.setLatitude(Preferences.getUndefinedWorkingAreaLatitude(getApplicationContext()));
      defaultWorkingArea.setLongitude(Preferences.getUndefinedWorkingAreaLongitude(getApplicationContext()));

      // the working area position has changed so update the screen to consider the new position
      if(selectedWorkingArea.equals(defaultWorkingArea)){
        updateSelectedWorkingArea(defaultWorkingArea);
      }
    }
  }

  @Override protected void onStart() {
    super.onStart();
    // Paired with unregister in onStop, so configuration events posted while the activity is
    // stopped are not delivered here.
    eventBus.register(this);
  }

  @Override protected void onStop() {
    super.onStop();
    eventBus.unregister(this);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main_activity, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    // Add and find are hidden while the drawer is open. The measure title follows the fragment's
    // state. Save appears only when the undefined area is selected.
    menu.findItem(R.id.action_add).setVisible(!dlContent.isDrawerOpen(Gravity.LEFT));
    menu.findItem(R.id.action_measure).setTitle(mapFragment.isMeasuring() ? R.string.measure_on : R.string.measure_off);
    menu.findItem(R.id.action_find).setVisible(!dlContent.isDrawerOpen(Gravity.LEFT));
    menu.findItem(R.id.action_save).setVisible(selectedWorkingArea.equals(defaultWorkingArea));
    return super.onPrepareOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_add:
        // The new chamber starts from the selected area, the current camera state and the user's
        // position taken from the map.
        startActivity(ChamberActivity.newCreateInstance(getApplicationContext(),
            selectedWorkingArea, mapFragment.getCameraPosition(), mapFragment.getMyPosition()));
        if(mapFragment.isMeasuring()){
          //stop measuring because we are changing activities
          mapFragment.stopMeasuring();
        }
        return true;

      case R.id.action_find:
        // A fresh dialog view is inflated on every find request, so the EditText starts empty each
        // time.
        View fpView = getLayoutInflater().inflate(R.layout.dialog_find_point, null);
        final EditText etPointId = fpView.findViewById(R.id.et_point_id);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(fpView, false)
            .title(R.string.find_point)
            .positiveText(R.string.find)
            .negativeText(R.string.settings_clear_local_negative)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                String pointId = etPointId.getText().toString();
                // An empty id only shows a toast; nothing is sent to the map.
                if (TextUtils.isEmpty(pointId)) {
                  Toast.makeText(getApplicationContext(), R.string.find_point_invalid_id, Toast.LENGTH_LONG).show();
                } else {
                  mapFragment.findPoint(pointId);
                }
              }
            })
            .show();
        return true;

      case R.id.action_measure:
        // Every press of measure, whether starting or stopping, sets the Mapbox stack to
        // disconnected.
        OfflineSwitch.getInstance().setMapboxStackConnected(false);
        if(mapFragment.isMeasuring()) {
          mapFragment.stopMeasuring();
        }else{
          mapFragment.startMeasuring();
        }
        // Rebuilds the menu so the measure item's title switches between the on and off strings.
        supportInvalidateOptionsMenu();
        return true;

      case R.id.action_save:
        // The map camera is currently moved by the user to set the last position of the undefined working area that has
        // not associated to a valid and existent working area.
        CameraState cameraState = mapFragment.getCameraPosition();

        // Exact double comparison: camera centre 38.7, -9.1 against stored 38.7, -9.2 differs in
        // longitude, so both coordinates are written. An identical centre writes nothing and
        // requests no update.
        if(cameraState.getCenter().latitude() != defaultWorkingArea.getLatitude() || cameraState.getCenter().longitude() != defaultWorkingArea.getLongitude()) {
          // keep the last position in preferences
          Preferences.setUndefinedWorkingAreaLatitude(getApplicationContext(), cameraState.getCenter().latitude());
          Preferences.setUndefinedWorkingAreaLongitude(getApplicationContext(), cameraState.getCenter().longitude());

          // a request to update offline working areas is triggered if network connection exists
          if (Utils.hasNetworkConnection(getApplicationContext())) {
            // Without a connection the new position is still stored, but no offline area update is
            // requested.
            showProgress(R.string.configuration_progress_message, R.string.offline_working_areas_update_progress);
            eventBus.post(new ConfigurationEvents.UpdateOfflineAreasRequest());
          }

          // update in memory object to avoid conditions above silently triggered
          defaultWorkingArea.setLatitude(cameraState.getCenter().latitude());
          defaultWorkingArea.setLongitude(cameraState.getCenter().longitude());
        }

        return true;
    }

    // Items the switch does not handle, such as the home button, reach the drawer toggle, which
    // opens or closes the drawer.
    if (drawerToggle.onOptionsItemSelected(item)) {
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Sync the toggle state after onRestoreInstanceState has occurred.
    drawerToggle.syncState();
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Resyncs the drawer indicator after a configuration change, as onPostCreate does after
    // creation.
    drawerToggle.syncState();
  }

  /**
   * One handler serves the three drawer options, told apart by view id. Refresh repeats the
   * configuration request from onCreate but skips the check for an existing configuration.
   */
  @OnClick({ R.id.opt_sync, R.id.opt_refresh, R.id.opt_settings }) public void sideMenuOption(View view) {
    if (view.getId() == R.id.opt_sync) {
      Timber.d("sync");
      startActivity(SynchronizationActivity.newInstance(getApplicationContext()));
    } else if (view.getId() == R.id.opt_refresh) {
      if (verifyNetworkConnection()) {
        showProgress(R.string.configuration_progress_title, R.string.configuration_progress_message);
        FiberboxAPIService.getConfiguration(getApplicationContext(),
            AuthenticationManager.getUsername(getApplicationContext()),
            AuthenticationManager.getToken(getApplicationContext()));
      }
    } else if (view.getId() == R.id.opt_settings) {
      Timber.d("settings");
      startActivity(SettingsActivity.newInstance(getApplicationContext()));
    }
  }

  /**
   * Position i indexes the adapter list, where index 0 is always the undefined area. The check is
   * by reference, so tapping the current area only closes the drawer.
   */
  @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    WorkingArea wa = sideAdapter.getItem(i);
    // check if selected working differs from the last one to avoid duplicated work
    if (selectedWorkingArea != wa) {
      updateSelectedWorkingArea(wa);
    }
    dlContent.closeDrawer(Gravity.LEFT);
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the location request is handled. On denial, the snackbar action asks for location
    // permission again.
    if (requestCode == Constants.PERMISSIONS_REQUEST_LOCATION && !PermissionUtils.checkGranted(grantResults)) {
      Snackbar.make(clContainer, getString(R.string.permission_failed), Snackbar.LENGTH_LONG)
          .setActionTextColor(ActivityCompat.getColor(MainActivity.this, R.color.colorPrimary))
          .setAction(getString(R.string.permission_grant), new View.OnClickListener() {
            @Override public void onClick(View view) {
              PermissionUtils.requestLocationPermissionIfNeeded(MainActivity.this);
            }
          })
          .show();
    }
  }

  @Override String getAnalyticsScreenName() {
    return "MainScreen";
  }

  /**
   * Rebuilds the drawer list with a new undefined area at index 0, followed by the stored areas.
   * It then reselects the area whose zone code matches the last one saved in Preferences.
   */
  private void updateWorkingAreas() {
    defaultWorkingArea =  Constants.getUndefinedWorkingArea(getApplicationContext());
    List<WorkingArea> areas = dataManager.getWorkingAreas();
    // add at index 0 the "no working area" working area
    areas.add(0, defaultWorkingArea);

    sideAdapter.setData(areas);

    // Matches on zone code with TextUtils.equals, which also accepts two nulls. With list
    // [undefined, A1, B2] and saved code "B2" the index is 2; no match gives -1.
    int selectedIndex = CollectionsUtils.indexOf(areas, Preferences.getLastZoneCode(getApplicationContext()),
        new CollectionsUtils.Comparator<WorkingArea, String>() {
          @Override public boolean isEquals(WorkingArea wa, String zoneCode) {
            return TextUtils.equals(wa.getZoneCode(), zoneCode);
          }
        });

    // set the selected working area
    sideAdapter.setSelectedWorkingArea(areas.get(selectedIndex == -1 ? 0 : selectedIndex));

    // update the corresponding view
    updateSelectedWorkingArea(areas.get(selectedIndex != -1 ? selectedIndex : 0));
  }

  /**
   * Changes the current area: updates the adapter highlight, the title, the saved zone code and
   * the map together.
   */
  private void updateSelectedWorkingArea(WorkingArea workingArea){
    selectedWorkingArea = workingArea;

    sideAdapter.setSelectedWorkingArea(selectedWorkingArea);

    getSupportActionBar().setTitle(String.format("%1$s - %2$s", selectedWorkingArea.getZoneCode(),
            selectedWorkingArea.getZoneName()));
    // Saving the zone code lets updateWorkingAreas restore the same area on the next start or
    // configuration reload.
    Preferences.setLastZoneCode(getApplicationContext(), selectedWorkingArea.getZoneCode());

    mapFragment.updateSelectedWorkingArea(selectedWorkingArea);
  }

  /**
   * Shows how many working areas are still missing while the configuration downloads.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessage(ConfigurationEvents.ConfigurationProgress message) {
    Timber.d("onMessage DownloadMapsResponse ");
    updateProgress(getString(R.string.configuration_progress_progress, message.getMissingWorkingAreas()));
  }

  /**
   * Dismisses the dialog opened by onCreate or refresh. On success the drawer list and both
   * working areas are rebuilt; on failure the event's message is shown.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessage(ConfigurationEvents.ConfigurationFinished message) {
    Timber.d("onMessage configurationFinished");
    dismissProgress();
    if (message.isSuccess()) {
      updateWorkingAreas();
    } else {
      showErrorMessage(message.getErrorMsg());
    }
  }
}
