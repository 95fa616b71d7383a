/*
 * Shared setup and lookups for the chamber screen tests. configured logs in, launches the main
 * screen and blocks until both working areas are stored and a finished event has been recorded.
 * The other helpers read data and area LX1, so configured must run first. The lookup helpers walk
 * the fragment tree: first the activity's fragments, then the masks fragment's child pages,
 * matched by their extra_mask_id argument. jpeg writes small single-colour images into the app's
 * external pictures folder, and choose clicks an item in the latest dialog.
 */
package pt.telnetec.fiberbox.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.shadows.ShadowDialog;

import pt.telnetec.fiberbox.AppStart;
import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.ServerTest;
import pt.telnetec.fiberbox.events.ConfigurationEvents;
import pt.telnetec.fiberbox.managers.DataManager;
import pt.telnetec.fiberbox.ui.activities.ChamberActivity;
import pt.telnetec.fiberbox.ui.fragments.GeneralPointFragment;
import pt.telnetec.fiberbox.ui.fragments.MasksFragment;

/**
 * Tests on chamber screens. Chamber 101 of area LX1 in the test configuration: a grid and
 * destination on mask A, two cables.
 */
public abstract class ChamberScreenTest extends ServerTest {

    /**
     * Set by configured; it stays null until then.
     */
    DataManager data;

    void configured() throws Exception {
        loggedInAs("7", "ana", "t1");
        // the main screen downloads the test configuration from the test server
        AppStart.launch();
        data = app.getDataManager();
        // Requires both the two stored areas and a recorded finished event, so a half-stored
        // configuration does not pass.
        awaitTrue(() -> data.getWorkingAreas().size() == 2 && !recorded(ConfigurationEvents.ConfigurationFinished.class).isEmpty());
    }

    ChamberActivity open(Intent intent) throws Exception {
        ChamberActivity screen = (ChamberActivity) AppStart.open(intent);
        // Settles for 300 after opening so the screen's loading has run before the caller reads
        // its views.
        settle(300);
        return screen;
    }

    ChamberActivity open(String id, Constants.VIEW_MODE mode) throws Exception {
        // The view mode is passed as its ordinal, and the area is always LX1.
        return open(ChamberActivity.newInstance(app, data.getWorkingArea("LX1"), id, mode.ordinal()));
    }

    static <T extends Fragment> T fragment(ChamberActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        // Returns null when no attached fragment is of the requested type.
        return null;
    }

    static Fragment maskPage(ChamberActivity screen, int mask) {
        for (Fragment page : fragment(screen, MasksFragment.class).getChildFragmentManager().getFragments()) {
            // Each mask page carries its mask number in the extra_mask_id argument; the first page
            // whose number matches is returned.
            if (page.getArguments().getInt("extra_mask_id") == mask) return page;
        }
        return null;
    }

    static <T extends View> T general(ChamberActivity screen, int id) {
        return fragment(screen, GeneralPointFragment.class).getView().findViewById(id);
    }

    File jpeg(String name, int color) throws Exception {
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        // Makes a 40 by 30 bitmap of one colour and compresses it at JPEG quality 90. The caller
        // picks the file name, so it can match a path the app expects.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // Settles briefly after the click so the app's reaction to the choice has run.
        settle(50);
    }

}
