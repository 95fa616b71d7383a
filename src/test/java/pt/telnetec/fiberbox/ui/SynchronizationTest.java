/*
 * Robolectric tests of sending locally edited chambers to the mock server. The answer override
 * records each request's path without its query, together with its body, in received and answers
 * by a fixed set of rules. The tests open SynchronizationActivity and send one chamber through a
 * row's option dialog or all of them through the menu. They then check the order and content of
 * the uploads, the toasts and which chambers end up archived or still local.
 */
package pt.telnetec.fiberbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pt.telnetec.fiberbox.AppStart;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.ChamberComplete;
import pt.telnetec.fiberbox.ui.activities.SentChambersActivity;
import pt.telnetec.fiberbox.ui.activities.SynchronizationActivity;

public class SynchronizationTest extends ChamberScreenTest {

    /**
     * Filled by answer for each request the mock server takes; additions are synchronised on the
     * list itself.
     */
    private final List<String> received = new ArrayList<>();

    /**
     * upload.php and the chamber uploads: token t1 only; a new chamber becomes node 1000; a
     * snapshot of mask B fails.
     */
    @Override
    protected MockResponse answer(RecordedRequest request) {
        // The body is read once into a String, because readUtf8 consumes the request's buffer.
        String path = request.getPath(), body = request.getBody().readUtf8();
        synchronized (received) {
            // Only the part of the path before '?' is kept, so the token does not appear in
            // received.
            received.add(path.substring(0, path.indexOf('?')) + " " + body);
        }
        // The rules are checked in order: a path without token t1 is refused first, then any body
        // naming drawmaskB gets HTTP 500, a new point gets idNode 1000, and everything else
        // succeeds.
        if (!path.contains("token=t1")) return json("{\"success\":false,\"errorMsg\":3}");
        if (body.contains("drawmaskB")) return new MockResponse().setResponseCode(500);
        if (path.startsWith("/1-ws/soap/upload_point_new.php")) return json("{\"success\":true,\"errorMsg\":0,\"idNode\":1000}");
        return json("{\"success\":true,\"errorMsg\":0}");
    }


    /**
     * Lays out list, clicks each row whose node id text equals nodeId, then lays out the latest
     * dialog so its list has view holders and picks the option at position item.
     */
    private static void option(RecyclerView list, String nodeId, int item) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_node_id)).getText().toString().equals(nodeId)) {
                list.getChildAt(i).performClick();
            }
        }
        MaterialDialog options = (MaterialDialog) ShadowDialog.getLatestDialog();
        layOut(options.getWindow().getDecorView());
        options.getRecyclerView().findViewHolderForAdapterPosition(item).itemView.performClick();
    }

    /**
     * Inserts a local chamber in LX1 with the given id at a fixed position, and returns it so the
     * caller can attach files before updating it.
     */
    private ChamberComplete localChamber(int id) throws Exception {
        ChamberComplete chamber = new ChamberComplete();
        chamber.setId(id);
        chamber.setZoneCode("LX1");
        chamber.setLatitude(38.712);
        chamber.setLongitude(-9.138);
        data.insertLocalChamber(chamber);
        return chamber;
    }

    @Test
    public void localChambersAreSentWithTheirPicturesAndArchived() throws Exception {
        configured();
        ChamberComplete fresh = localChamber(-2);
        fresh.setPhoto(jpeg("IMG_site.jpg", Color.GREEN).getAbsolutePath(), 0, 0);
        // The snapshot's file name carries the local id -2; when it is uploaded, the name carries
        // the new node id 1000 in its place, as the third request shows.
        File snapshot = new File(app.getFilesDir(), "-2_drawmaskA55.jpg");
        jpeg("snap.jpg", Color.WHITE).renameTo(snapshot);
        fresh.setSnapshotFile(snapshot.getAbsolutePath(), 0);
        data.updateChamber(fresh);
        ChamberComplete edited = data.getChamberComplete(101, "LX1");
        // Chamber 101 is saved back unchanged, which puts it in the list as a second chamber to
        // send.
        data.updateChamber(edited);

        SynchronizationActivity screen = (SynchronizationActivity) AppStart.open(new Intent(app, SynchronizationActivity.class));
        RecyclerView list = screen.findViewById(R.id.rv_content);
        assertEquals(2, list.getAdapter().getItemCount());

        // Option 0 on the row of chamber -2 sends it.
        option(list, "local 2", 0);
        settle(1500);
        assertEquals(screen.getString(R.string.synchronization_success), ShadowToast.getTextOfLatestToast());
        // Three requests arrive in order: the site photo, the new point with the uploaded photo's
        // name, then its snapshot.
        assertEquals(3, received.size());
        assertTrue(received.get(0), received.get(0).matches("/1-ws/soap/upload.php \\{\"idlocal\":3,\"filename\":\"7_\\d+_IMG_site.jpg\",\"image\":\".+"));
        assertTrue(received.get(1).startsWith("/1-ws/soap/upload_point_new.php {\"chambers\":{\"name\":\"chambers\",\"values\":[{"));
        assertTrue(received.get(1).contains("\"PhotoA\":\"7_"));
        assertTrue(received.get(2).contains("\"filename\":\"1000_drawmaskA55.jpg\""));
        // The sent chamber leaves the list and is archived.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, data.getArchivedChambers().size());

        // a stale token is refused: the chamber stays local
        loggedInAs("7", "ana", "stale");
        shadowOf(screen).clickMenuItem(R.id.action_send_all);
        settle(1000);
        assertEquals("Session expired: log in again", ShadowToast.getTextOfLatestToast());
        assertEquals(1, data.getLocalChambersShort().size());
        loggedInAs("7", "ana", "t1");
        shadowOf(screen).clickMenuItem(R.id.action_send_all);
        settle(1000);
        // With t1 restored, chamber 101 goes to upload_point_exists, and the list ends empty.
        assertTrue(received.get(received.size() - 1).startsWith("/1-ws/soap/upload_point_exists.php"));
        assertEquals(0, list.getAdapter().getItemCount());

        // the sent list shows both, with the time they were sent
        shadowOf(screen).clickMenuItem(R.id.action_sent_point);
        Activity sent = AppStart.open(shadowOf(screen).getNextStartedActivity());
        assertTrue(sent instanceof SentChambersActivity);
        RecyclerView sentList = sent.findViewById(R.id.rv_content);
        assertEquals(2, sentList.getAdapter().getItemCount());
        layOut(sentList);
        assertEquals(View.VISIBLE, sentList.getChildAt(0).findViewById(R.id.ll_sent_at).getVisibility());
    }

    @Test
    public void aSnapshotThatFailsIsReportedOnceTheChamberIsSent() throws Exception {
        configured();
        ChamberComplete edited = data.getChamberComplete(101, "LX1");
        File snapshot = new File(app.getFilesDir(), "101_drawmaskB7.jpg");
        jpeg("snap.jpg", Color.WHITE).renameTo(snapshot);
        // Index 1 files the snapshot under mask B, so the mock server answers its upload with HTTP
        // 500.
        edited.setSnapshotFile(snapshot.getAbsolutePath(), 1);
        data.updateChamber(edited);

        SynchronizationActivity screen = (SynchronizationActivity) AppStart.open(new Intent(app, SynchronizationActivity.class));
        shadowOf(screen).clickMenuItem(R.id.action_send_all);
        settle(1000);
        assertEquals("Unknown error: check the network connection", ShadowToast.getTextOfLatestToast());
        // The failing snapshot upload is the last request made.
        assertTrue(received.get(received.size() - 1).contains("\"filename\":\"101_drawmaskB7.jpg\""));
        // the server holds the chamber, so it is not sent again
        assertEquals(1, data.getArchivedChambers().size());
    }

    @Test
    public void aLocalChamberIsViewedOrDeletedFromTheList() throws Exception {
        configured();
        localChamber(-5);
        SynchronizationActivity screen = (SynchronizationActivity) AppStart.open(new Intent(app, SynchronizationActivity.class));
        RecyclerView list = screen.findViewById(R.id.rv_content);

        // Option 1 opens the local chamber for viewing, with its id -5 as marker title and view
        // type 0.
        option(list, "local 5", 1);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals("-5", view.getStringExtra("extra_marker_title"));
        assertEquals(0, view.getIntExtra("extra_view_type", -1));

        // Option 2 deletes the chamber once the confirmation dialog is accepted.
        option(list, "local 5", 2);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(data.getLocalChambersShort().isEmpty());
    }
}
