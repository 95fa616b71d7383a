/*
 * Robolectric tests of the main map screen for a user who is logged in but has no configuration
 * yet. startLoggedIn launches the app, waits for the configuration download to succeed and for the
 * drawer to fill, and keeps the MainActivity and its Mapbox MapView in fields. The tests then pick
 * an area from the drawer, find a point by id, measure between two taps or save the camera
 * position of the undefined area. They check the camera, the views laid over the map, the toasts
 * and the stored preferences.
 */
package pt.telnetec.fiberbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapView;
import com.mapbox.maps.ScreenCoordinate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pt.telnetec.fiberbox.AppStart;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.ServerTest;
import pt.telnetec.fiberbox.events.ConfigurationEvents;
import pt.telnetec.fiberbox.ui.activities.MainActivity;
import pt.telnetec.fiberbox.utils.Preferences;

public class MainScreenTest extends ServerTest {

    /**
     * Each test calls startLoggedIn first, which sets both fields.
     */
    private MainActivity main;
    private MapView map;

    /** Logged in with no configuration yet: the main screen downloads it. */
    private void startLoggedIn() throws Exception {
        loggedInAs("7", "ana", "t1");
        main = (MainActivity) AppStart.launch();
        assertTrue(await(ConfigurationEvents.ConfigurationFinished.class).isSuccess());
        ListView drawer = main.findViewById(R.id.lv_side_menu);
        // The drawer's adapter is polled until it holds three entries, since the tests pick areas
        // by position in it.
        awaitTrue(() -> drawer.getAdapter().getCount() == 3);
        map = main.findViewById(R.id.mp_map);
    }

    /**
     * Clicks the drawer row at position, passing position as its id as well, and settles so the
     * map can move to the area.
     */
    private void pickArea(int position) {
        ((ListView) main.findViewById(R.id.lv_side_menu)).performItemClick(null, position, position);
        settle(100);
    }

    /**
     * Opens the find dialog from the menu, types id into it and confirms; the outcome shows as a
     * toast or on the map.
     */
    private void find(String id) {
        shadowOf(main).clickMenuItem(R.id.action_find);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.et_point_id)).setText(id);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle(100);
    }

    @Test
    public void theFirstStartDownloadsTheConfigurationIntoTheDrawer() throws Exception {
        startLoggedIn();
        ListView drawer = main.findViewById(R.id.lv_side_menu);
        assertEquals(3, drawer.getAdapter().getCount());
        assertTrue(server.getRequestCount() >= 1);

        main.findViewById(R.id.opt_refresh).performClick();
        // The refresh option downloads again: await waits for the second ConfigurationFinished,
        // after which exactly two requests have been served in all.
        assertTrue(await(ConfigurationEvents.ConfigurationFinished.class, e -> recorded(ConfigurationEvents.ConfigurationFinished.class).size() == 2).isSuccess());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void pickingAnAreaCentresTheMapOnItsChambers() throws Exception {
        startLoggedIn();
        pickArea(1);
        assertEquals("LX1 - Lisboa Baixa", main.getSupportActionBar().getTitle());
        assertEquals(38.7107, map.getMapboxMap().getCameraState().getCenter().latitude(), 1e-9);

        // the chamber's marker stands at its position: a tap just above it opens its info window
        ScreenCoordinate marker = map.getMapboxMap().pixelForCoordinate(Point.fromLngLat(-9.1370, 38.7110));
        tap(map, (float) marker.getX(), (float) marker.getY() - 5);
        assertEquals("CH-101", ((TextView) map.getChildAt(0).findViewById(R.id.tv_chamber_id)).getText().toString());
        // the status by its name, from the configuration downloaded after the map was made
        assertEquals("Checked", ((TextView) map.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void findsAPointByItsId() throws Exception {
        startLoggedIn();
        pickArea(1);
        // An empty id and an unknown id each give their own toast; a known id places one view on
        // the map showing its number.
        find("");
        assertEquals(main.getString(R.string.find_point_invalid_id), ShadowToast.getTextOfLatestToast());
        find("CH-999");
        assertEquals(main.getString(R.string.find_point_unknown, "CH-999"), ShadowToast.getTextOfLatestToast());
        find("CH-101");
        assertEquals(1, map.getChildCount());
        assertEquals("101", ((TextView) map.getChildAt(0).findViewById(R.id.tv_id)).getText().toString());
    }

    @Test
    public void measuresTheDistanceBetweenTwoTaps() throws Exception {
        startLoggedIn();
        pickArea(1);
        shadowOf(main).clickMenuItem(R.id.action_measure);
        ScreenCoordinate a = map.getMapboxMap().pixelForCoordinate(Point.fromLngLat(-9.1366, 38.7100));
        ScreenCoordinate b = map.getMapboxMap().pixelForCoordinate(Point.fromLngLat(-9.1366, 38.7109));
        tap(map, (float) a.getX(), (float) a.getY());
        tap(map, (float) b.getX(), (float) b.getY());
        // 0.0009 degrees of latitude: about 100 m
        String shown = ((TextView) main.findViewById(R.id.tv_info)).getText().toString();
        // 0.0009 degrees of latitude is close to 100 m, so the pattern accepts 99.x and 100.x to
        // 109.x metres.
        assertTrue(shown, shown.matches("Distance: (99|10\\d)\\.\\d m"));

        // A second click on measure turns measuring off and hides the info card.
        shadowOf(main).clickMenuItem(R.id.action_measure);
        assertEquals(View.GONE, main.findViewById(R.id.cv_info).getVisibility());
    }

    @Test
    public void theUndefinedAreaKeepsTheMapPosition() throws Exception {
        startLoggedIn();
        pickArea(0);
        // The undefined area (drawer position 0) takes its stored latitude and longitude from the
        // camera centre when saved.
        map.getMapboxMap().setCamera(new CameraOptions.Builder().center(Point.fromLngLat(-9.15, 38.72)).build());
        shadowOf(main).clickMenuItem(R.id.action_save);
        assertEquals(38.72, Preferences.getUndefinedWorkingAreaLatitude(app), 1e-9);
        assertEquals(-9.15, Preferences.getUndefinedWorkingAreaLongitude(app), 1e-9);
        // the offline region of the undefined area follows
        assertTrue(await(ConfigurationEvents.ConfigurationFinished.class, e -> recorded(ConfigurationEvents.ConfigurationFinished.class).size() == 2).isSuccess());
    }
}
