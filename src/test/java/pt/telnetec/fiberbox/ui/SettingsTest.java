/*
 * Robolectric tests of the settings screen, whose RecyclerView rows are reached by position. Row 0
 * places the undefined area, row 1 lists offline regions, row 2 deletes local chambers after a
 * confirmation, row 3 logs out and row 5 holds the about links. openSettings lays the list out so
 * its child rows exist. Each test then clicks rows and checks the screen started, the dialog shown
 * or the stored data that changed.
 */
package pt.telnetec.fiberbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import pt.telnetec.fiberbox.AppStart;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.ChamberComplete;
import pt.telnetec.fiberbox.data.objects.OfflineRegionInformation;
import pt.telnetec.fiberbox.events.ConfigurationEvents;
import pt.telnetec.fiberbox.managers.AuthenticationManager;
import pt.telnetec.fiberbox.managers.MapBoxUtils;
import pt.telnetec.fiberbox.ui.activities.ConfigureWorkingAreaActivity;
import pt.telnetec.fiberbox.ui.activities.LoginActivity;
import pt.telnetec.fiberbox.ui.activities.OfflineRegionsActivity;
import pt.telnetec.fiberbox.ui.activities.SettingsActivity;
import pt.telnetec.fiberbox.utils.Preferences;

public class SettingsTest extends ChamberScreenTest {

    /**
     * Set by openSettings; a test calls it again after the screen finishes.
     */
    private Activity settings;
    private RecyclerView rows;

    private void openSettings() throws Exception {
        settings = AppStart.open(new Intent(app, SettingsActivity.class));
        rows = settings.findViewById(R.id.rv_content);
        // Child rows exist only once the list is laid out, which getChildAt and subtitle rely on.
        layOut(rows);
    }


    /**
     * Reads the subtitle text of the laid-out row at index row.
     */
    private String subtitle(int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.tv_subtitle)).getText().toString();
    }

    /**
     * Gathers into a list the offline regions that getAllOfflineRegionsLoaded hands to its
     * callback.
     */
    private static List<OfflineRegionInformation> regions() {
        List<OfflineRegionInformation> found = new ArrayList<>();
        MapBoxUtils.getAllOfflineRegionsLoaded(found::addAll);
        return found;
    }

    @Test
    public void theRowsRunTheirActions() throws Exception {
        configured();
        openSettings();
        assertEquals(6, rows.getAdapter().getItemCount());
        // There are six rows, and row 3 names the logged-in user.
        assertEquals(settings.getString(R.string.settings_logged_in, "ana"), subtitle(3));

        View about = rows.getChildAt(5);
        about.findViewById(R.id.tv_about_link).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        about.findViewById(R.id.tv_about_email).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(settings).getNextStartedActivity().getAction());

        // A local chamber is inserted so the delete row has something to remove.
        ChamberComplete local = new ChamberComplete();
        local.setId(-8);
        local.setZoneCode("LX1");
        data.insertLocalChamber(local);
        rows.getChildAt(2).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(data.getLocalChambersShort().isEmpty());
        // Deleting the local chambers also finishes the settings screen.
        assertTrue(settings.isFinishing());

        // The screen finished, so it is opened again before the logout row is clicked.
        openSettings();
        rows.getChildAt(3).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // Logging out clears the stored token and starts LoginActivity.
        assertNull(AuthenticationManager.getToken(app));
    }

    @Test
    public void offlineRegionsAreListedAndDeleted() throws Exception {
        configured();
        openSettings();
        rows.getChildAt(1).performClick();
        Activity screen = AppStart.open(shadowOf(settings).getNextStartedActivity());
        assertTrue(screen instanceof OfflineRegionsActivity);
        ListView list = screen.findViewById(R.id.lv_content);
        // the two areas of the configuration and the undefined one
        assertEquals(3, list.getAdapter().getCount());
        layOut(list);
        // Deleting one row removes that region from the list and from the stored regions.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, regions().size());

        // The menu's delete option removes every remaining region.
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(regions().isEmpty());
    }

    @Test
    public void theUndefinedAreaIsPlacedOnItsOwnScreen() throws Exception {
        configured();
        openSettings();
        rows.getChildAt(0).performClick();
        Activity screen = AppStart.open(shadowOf(settings).getNextStartedActivity());
        assertTrue(screen instanceof ConfigureWorkingAreaActivity);
        MapView map = screen.findViewById(R.id.mp_map);
        // The map starts at the stored position of the undefined area.
        assertEquals(Preferences.getUndefinedWorkingAreaLatitude(app), map.getMapboxMap().getCameraState().getCenter().latitude(), 1e-9);
        map.getMapboxMap().setCamera(new CameraOptions.Builder().center(Point.fromLngLat(-8.62, 41.15)).build());
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertTrue(screen.isFinishing());
        assertEquals(41.15, Preferences.getUndefinedWorkingAreaLatitude(app), 1e-9);
        assertEquals(-8.62, Preferences.getUndefinedWorkingAreaLongitude(app), 1e-9);
        // its offline region follows
        await(ConfigurationEvents.ConfigurationFinished.class, e -> recorded(ConfigurationEvents.ConfigurationFinished.class).size() == 2);
        // A stored offline region now sits at the new latitude.
        assertTrue(regions().stream().anyMatch(r -> r.getLatitude() == 41.15));
    }
}
