/*
 * Opens a map and, once its style has loaded, centers it on the stored position of the undefined
 * working area at the default zoom. The save action writes the map's current center back to
 * Preferences and, with a network, posts a request to update offline areas; every menu item then
 * closes the screen.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.CameraState;
import com.mapbox.maps.MapView;

import org.greenrobot.eventbus.EventBus;

import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.configs.Configs;
import pt.telnetec.fiberbox.events.ConfigurationEvents;
import pt.telnetec.fiberbox.utils.MapBoxWrapper;
import pt.telnetec.fiberbox.utils.Preferences;
import pt.telnetec.fiberbox.utils.Utils;

/**
 * Lets the user move the map to the position of the undefined working area and keep it, as the
 * main screen's save action does.
 */
public class ConfigureWorkingAreaActivity extends BaseActivity {

  /**
   * Bound by ButterKnife in onCreate; null before that call.
   */
  @BindView(R.id.mp_map) MapView mapView;

  public static Intent newInstance(Context context) {
    return new Intent(context, ConfigureWorkingAreaActivity.class);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_configure_working_area);
    ButterKnife.bind(this);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.configure_working_area_title);

    // The camera is placed only in the style callback, after MapBoxWrapper has set up the loaded
    // style.
    mapView.getMapboxMap().loadStyleUri(Configs.MAP_STYLE, style -> {
      MapBoxWrapper.loadStyle(style, getApplicationContext());
      // Point.fromLngLat takes longitude first.
      mapView.getMapboxMap().setCamera(new CameraOptions.Builder()
          .center(Point.fromLngLat(Preferences.getUndefinedWorkingAreaLongitude(getApplicationContext()),
              Preferences.getUndefinedWorkingAreaLatitude(getApplicationContext())))
          .zoom(Configs.DEFAULT_MAP_ZOOM)
          .build());
    });
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.configure_working_area_activity, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_save) {
      // Read at the tap, so the saved center is wherever the user has panned.
      CameraState cameraState = mapView.getMapboxMap().getCameraState();
      Preferences.setUndefinedWorkingAreaLatitude(getApplicationContext(), cameraState.getCenter().latitude());
      Preferences.setUndefinedWorkingAreaLongitude(getApplicationContext(), cameraState.getCenter().longitude());
      // the offline region of the undefined working area follows its new position
      if (Utils.hasNetworkConnection(getApplicationContext())) {
        EventBus.getDefault().post(new ConfigurationEvents.UpdateOfflineAreasRequest());
      }
    }
    // Runs for every menu item, home included, so any other item closes the screen without saving
    // and the superclass never handles it.
    finish();
    return true;
  }

  @Override String getAnalyticsScreenName() {
    return "ConfigureWorkingAreaScreen";
  }
}
