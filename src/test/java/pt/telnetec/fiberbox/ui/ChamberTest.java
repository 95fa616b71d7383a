/*
 * Drives chamber screens end to end: opening a chamber from a map marker, creating, editing and
 * deleting chambers, keeping data per mask, and handling photos. Most tests start from configured
 * and open a ChamberActivity through an intent from its newInstance, newCreateInstance or
 * newEditInstance factory. They then change views, click the save menu item and read the result
 * back through the data manager. Map gestures use pixel positions computed from coordinates, so
 * each tap lands on a marker or a target point. Screens started by other screens are followed
 * through the next started activity and opened with open or AppStart.open.
 */
package pt.telnetec.fiberbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.ScreenCoordinate;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import pt.telnetec.fiberbox.AppStart;
import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.ChamberComplete;
import pt.telnetec.fiberbox.events.ConfigurationEvents;
import pt.telnetec.fiberbox.ui.activities.ChamberActivity;
import pt.telnetec.fiberbox.ui.activities.MainActivity;
import pt.telnetec.fiberbox.ui.activities.PhotoActivity;
import pt.telnetec.fiberbox.ui.fragments.BaseFragment;
import pt.telnetec.fiberbox.ui.fragments.MasksFragment;

public class ChamberTest extends ChamberScreenTest {

    @Test
    public void aMarkersInfoWindowOpensTheChamberReadOnly() throws Exception {
        loggedInAs("7", "ana", "t1");
        MainActivity main = (MainActivity) AppStart.launch();
        ListView drawer = main.findViewById(R.id.lv_side_menu);
        // Waits until the drawer holds three entries; only then is item 1 clicked.
        awaitTrue(() -> drawer.getAdapter().getCount() == 3);
        drawer.performItemClick(null, 1, 1);
        MapView map = main.findViewById(R.id.mp_map);
        // The marker's screen pixel is computed from chamber 101's coordinates, and the tap lands
        // 5 pixels above it. The click on the map's first child then starts the chamber screen.
        ScreenCoordinate marker = map.getMapboxMap().pixelForCoordinate(Point.fromLngLat(-9.1370, 38.7110));
        tap(map, (float) marker.getX(), (float) marker.getY() - 5);
        map.getChildAt(0).performClick();

        ChamberActivity screen = open(shadowOf(main).getNextStartedActivity());
        assertEquals(Constants.VIEW_MODE.VIEW, screen.getViewMode());
        // In view mode the chamber screen's pager has four pages, and its fields are disabled.
        assertEquals(4, ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());
        EditText latitude = general(screen, R.id.et_latitude);
        assertEquals("38.711", latitude.getText().toString());
        assertFalse(latitude.isEnabled());
        assertEquals("North", ((EditText) maskPage(screen, 0).getView().findViewById(R.id.et_destination)).getText().toString());
    }

    @Test
    public void aNewChamberTakesTheMapPositionAndItsAddress() throws Exception {
        configured();
        // The screen is built through an ActivityController so the test can pause and resume it
        // later. The camera state centred on longitude -9.1393, latitude 38.7223 gives the new
        // chamber its position.
        ActivityController<ChamberActivity> controller = Robolectric.buildActivity(ChamberActivity.class, AppStart.copy(
                ChamberActivity.newCreateInstance(app, data.getWorkingArea("LX1"), new com.mapbox.maps.CameraState(Point.fromLngLat(-9.1393, 38.7223), 16, 0, 0), null))).setup();
        ChamberActivity screen = controller.get();
        settle(800);
        EditText latitude = general(screen, R.id.et_latitude);
        // 38.7223 is the camera target's latitude, carried into the general page.
        assertEquals("38.7223", latitude.getText().toString());
        // the nearest place of the geocoding stand-in
        assertEquals("Rua Augusta 100, 1100-053, Lisboa, Lisboa, Portugal", ((EditText) general(screen, R.id.et_address)).getText().toString());

        // a chamber is deleted while this screen is away: its marker stays and is still moved
        data.deleteChamber(101);
        // Pausing and resuming reruns the screen's resume logic after chamber 101 has been
        // deleted.
        controller.pause().resume();
        MapView map = screen.findViewById(R.id.mp_map);
        ScreenCoordinate marker = map.getMapboxMap().pixelForCoordinate(Point.fromLngLat(-9.1393, 38.7223));
        tap(map, (float) marker.getX(), (float) marker.getY() - 5);
        ScreenCoordinate to = map.getMapboxMap().pixelForCoordinate(Point.fromLngLat(-9.1380, 38.7210));
        tap(map, (float) to.getX(), (float) to.getY());
        // The first tap picks the marker and the second moves it, so the latitude field follows to
        // 38.7210.
        assertEquals(38.7210, Double.parseDouble(latitude.getText().toString()), 1e-6);

        // With latitude empty, save shows the missing-fields dialog and stores nothing.
        latitude.setText("");
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertEquals(screen.getString(R.string.dialog_missing_required_fields),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertTrue(data.getLocalChambersShort().isEmpty());

        latitude.setText("38.7223");
        ((EditText) maskPage(screen, 2).getView().findViewById(R.id.et_destination)).setText("Rua do Carmo");
        // Once latitude is set back, saving finishes the screen.
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertTrue(screen.isFinishing());
        // The only local chamber is the one just saved. Its id is negative, it is marked local,
        // and it keeps mask 2's destination.
        ChamberComplete saved = data.getChamberComplete(data.getLocalChambersShort().get(0).getId(), "LX1");
        assertTrue(saved.getId() < 0);
        assertTrue(saved.isLocal());
        assertEquals(38.7223, saved.getLatitude(), 1e-9);
        assertEquals("Rua do Carmo", saved.getDestination(2));
    }

    @Test
    public void anEditedChamberReplacesTheViewAndCanBeDeleted() throws Exception {
        configured();
        ChamberActivity view = open("101", Constants.VIEW_MODE.VIEW);
        ((ViewPager) view.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Edit starts a new activity. The pager index set above (1) carries over to that activity,
        // as the assert on the edit screen shows.
        shadowOf(view).clickMenuItem(R.id.action_edit);
        Intent edit = shadowOf(view).getNextStartedActivity();
        ChamberActivity screen = open(edit);
        assertEquals(Constants.VIEW_MODE.EDIT, screen.getViewMode());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());

        // the chamber's marker is picked, then moved by a tap on the map
        MapView map = screen.findViewById(R.id.mp_map);
        // As in the first test, a tap 5 pixels above the marker picks it, and the next tap moves
        // it to the target point.
        ScreenCoordinate marker = map.getMapboxMap().pixelForCoordinate(Point.fromLngLat(-9.1370, 38.7110));
        tap(map, (float) marker.getX(), (float) marker.getY() - 5);
        Point target = Point.fromLngLat(-9.1360, 38.7100);
        ScreenCoordinate to = map.getMapboxMap().pixelForCoordinate(target);
        tap(map, (float) to.getX(), (float) to.getY());
        assertEquals(38.7100, Double.parseDouble(((EditText) general(screen, R.id.et_latitude)).getText().toString()), 1e-6);
        ((EditText) general(screen, R.id.et_comments)).setText("Cover replaced");
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertTrue(screen.isFinishing());

        ChamberComplete saved = data.getChamberComplete(101, "LX1");
        assertEquals("Cover replaced", saved.getComments());
        assertEquals(-9.1360, saved.getLongitude(), 1e-6);
        assertTrue(saved.isLocal());
        // Mask 0's configured destination survives the edit, while the saved chamber becomes
        // local.
        assertEquals("North", saved.getDestination(0));
        // onResume is called on the old view screen by reflection; once the chamber has been
        // edited, that screen finishes itself.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(view, "onResume");
        assertTrue(view.isFinishing());

        ChamberActivity again = open("101", Constants.VIEW_MODE.VIEW);
        shadowOf(again).clickMenuItem(R.id.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The delete confirmation's positive button finishes the screen and removes chamber 101,
        // so the lookup below returns null.
        assertTrue(again.isFinishing());
        assertNull(data.getChamberComplete(101, "LX1"));
    }

    @Test
    public void eachMaskPageKeepsItsOwnData() throws Exception {
        configured();
        // The last factory argument, 1, becomes the starting mask page.
        ChamberActivity screen = open(ChamberActivity.newEditInstance(app, data.getWorkingArea("LX1"), "101", 3, 1));
        MasksFragment masks = fragment(screen, MasksFragment.class);
        assertEquals(1, masks.getCurrentPage());
        // All four mask pages exist as child fragments at once, not only the visible one.
        assertEquals(4, masks.getChildFragmentManager().getFragments().size());
        ((TextView) maskPage(screen, 1).getView().findViewById(R.id.et_destination)).setText("Rua do Carmo");
        ((TextView) maskPage(screen, 1).getView().findViewById(R.id.et_comments)).setText("Two spare pipes");
        ((ViewPager) masks.getView().findViewById(R.id.viewpager)).setCurrentItem(3);
        // Moving to page 3 before saving checks that mask 1's edits are kept after its page has
        // been left.
        assertEquals(3, masks.getCurrentPage());
        shadowOf(screen).clickMenuItem(R.id.action_save);

        ChamberActivity view = open("101", Constants.VIEW_MODE.VIEW);
        assertEquals("Rua do Carmo", ((TextView) maskPage(view, 1).getView().findViewById(R.id.et_destination)).getText().toString());
        assertEquals("Two spare pipes", ((TextView) maskPage(view, 1).getView().findViewById(R.id.et_comments)).getText().toString());
        // Mask 0 keeps the configuration's destination, so edits on mask 1 did not leak onto it.
        assertEquals("North", ((TextView) maskPage(view, 0).getView().findViewById(R.id.et_destination)).getText().toString());
    }

    @Test
    public void photosComeFromTheCameraOrTheGalleryAndOpenFullScreen() throws Exception {
        configured();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "org.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers a resolver for the image capture intent so the camera option has an activity
        // to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ChamberActivity screen = open(ChamberActivity.newEditInstance(app, data.getWorkingArea("LX1"), "101", 3, 0));
        BaseFragment page = (BaseFragment) maskPage(screen, 0);
        View slot = page.getView().findViewById(R.id.pick_photo);

        // camera: the permission first (refused, then granted through the snackbar's "Grant"),
        // then the capture into the app's file
        slot.performClick();
        // Item 0 of the photo dialog is the camera; the gallery below is item 1.
        choose(0);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertTrue(page.isWaitingForPermission());
        // Denial leaves the page waiting for the permission and shows a snackbar whose action asks
        // again.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        screen.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(page.isWaitingForPermission());
        // The permission is granted in the shadow first, so the granted result that follows
        // matches the app's real permission state.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(page.isWaitingForPermission());
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a real JPEG under the name at the end of the output URI, so the capture result
        // finds a file there.
        jpeg(output.getLastPathSegment(), Color.RED);
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Settles so the captured photo is loaded before the gallery step.
        settle(800);

        // gallery: the picked content is copied into the app's files on save
        page.getView().findViewById(R.id.pick_photo_1).performClick();
        choose(1);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // FileProvider only builds the content URI when the authority matches the provider
        // declared by the app.
        Uri picked = FileProvider.getUriForFile(app, "pt.telnetec.fiberbox.android.fileprovider", jpeg("picked.jpg", Color.BLUE));
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        settle(800);
        shadowOf(screen).clickMenuItem(R.id.action_save);

        ChamberComplete saved = data.getChamberComplete(101, "LX1");
        assertTrue(new File(saved.getPhoto(0, 0)).isFile());
        // The gallery photo is copied to a path containing /GAL_, and the camera and gallery files
        // both exist after save.
        assertTrue(saved.getPhoto(0, 1).contains("/GAL_"));
        assertTrue(new File(saved.getPhoto(0, 1)).isFile());

        ChamberActivity view = open("101", Constants.VIEW_MODE.VIEW);
        settle(800);
        maskPage(view, 0).getView().findViewById(R.id.pick_photo).performClick();
        // In view mode, a tap on a photo starts PhotoActivity instead of showing the options
        // dialog.
        Intent full = shadowOf(view).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), full.getComponent().getClassName());
        Activity photo = AppStart.open(full);
        settle(800);
        assertFalse(photo.isFinishing());
        // The photo screen stays open and its image view holds a drawable, so the file was loaded.
        assertNotNull(((ImageView) photo.findViewById(R.id.iv_photo)).getDrawable());
    }

    @Test
    public void aPhotoCanBeDeletedAndOneThatFailsToLoadIsKept() throws Exception {
        configured();
        ChamberComplete chamber = data.getChamberComplete(101, "LX1");
        // Slot 0 gets a real file, while slot 1 gets a path with no file, so it cannot load.
        chamber.setPhoto(jpeg("kept.jpg", Color.GREEN).getAbsolutePath(), 0, 0);
        chamber.setPhoto("/missing/gone.jpg", 0, 1);
        data.updateChamber(chamber);
        ChamberActivity screen = open(ChamberActivity.newEditInstance(app, data.getWorkingArea("LX1"), "101", 3, 0));
        settle(800);
        View page = maskPage(screen, 0).getView();

        // the picture that can't be loaded offers a retry (the error list), and stays on save
        page.findViewById(R.id.pick_photo_1).performClick();
        MaterialDialog retry = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The photo that failed to load gets the two-item error list instead of the usual options.
        assertEquals(2, retry.getItems().size());
        assertEquals(screen.getResources().getStringArray(R.array.dialog_image_action_error_options)[0], retry.getItems().get(0).toString());
        retry.dismiss();

        page.findViewById(R.id.pick_photo).performClick();
        MaterialDialog options = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A loaded photo gets three options. The third is clicked and its confirmation accepted,
        // which empties slot 0.
        assertEquals(3, options.getItems().size());
        // The dialog's views are laid out first so the recycler view has a view holder for
        // position 2.
        layOut(options.getWindow().getDecorView());
        options.getRecyclerView().findViewHolderForAdapterPosition(2).itemView.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_save);

        ChamberComplete saved = data.getChamberComplete(101, "LX1");
        assertNull(saved.getPhoto(0, 0));
        // The path of the photo that failed to load is saved unchanged.
        assertEquals("/missing/gone.jpg", saved.getPhoto(0, 1));
    }
}
