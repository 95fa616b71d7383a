/*
 * Robolectric tests that drive the editor of chamber 101 in area LX1 through the pipe grid screen,
 * the cable form and the best-pipe dialog. Each test sets up the configuration and opens
 * ChamberActivity, either in edit mode through editMasks or in view mode. It then clicks through
 * the child screens the activity starts for a result and passes their result intents back with
 * answer. Finally it checks what the chamber holds in memory and, after a save, in data. Touches
 * are built from MotionEvent, and the main looper is idled after them so drags, long presses and
 * dialogs take effect before the assertions.
 */
package pt.telnetec.fiberbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pt.telnetec.fiberbox.AppStart;
import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.ChamberCable;
import pt.telnetec.fiberbox.data.objects.ChamberComplete;
import pt.telnetec.fiberbox.ui.activities.CableActivity;
import pt.telnetec.fiberbox.ui.activities.ChamberActivity;

/**
 * Mask A of chamber 101 (area LX1: 12 mm cables, FTTX mutualisee, ZTD) holds pipe 1 (28, an
 * operator's FO cable at 10 %); mask D holds pipe 4 (33, a CU cable).
 */
public class GridCablesBestPipeTest extends ChamberScreenTest {

    /**
     * Simulates a finger drag inside view: one ACTION_DOWN at (x0, y0), four ACTION_MOVE events 10
     * ms apart at a quarter, half, three quarters and all of the way, then ACTION_UP at (x1, y1)
     * 60 ms after the down. For example, a drag from x 200 to x 100 moves through 175, 150, 125
     * and 100. Idling the main looper at the end lets work posted during the gesture run before
     * the caller checks the layout.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the editor of chamber 101 in area LX1 on the given mask index; the 3 is passed to
     * newEditInstance as it stands.
     */
    private ChamberActivity editMasks(int mask) throws Exception {
        return open(ChamberActivity.newEditInstance(app, data.getWorkingArea("LX1"), "101", 3, mask));
    }

    @Test
    public void theGridIsEditedAndKeptWithItsSnapshot() throws Exception {
        // configured() runs before editMasks reads the LX1 working area from data.
        configured();
        ChamberActivity screen = editMasks(0);
        View page = maskPage(screen, 0).getView();
        page.findViewById(R.id.tv_edit_pipe).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The grid screen receives mask A's existing pipe as extra_divs.
        assertEquals("1|28", request.intent.getStringExtra("extra_divs"));
        Activity grid = AppStart.open(request.intent);
        settle(300);
        ViewGroup pipes = grid.findViewById(R.id.rearrangeable_layout);
        // No pipe is laid out on the grid yet, although extra_divs carried one.
        assertEquals(0, pipes.getChildCount());

        grid.findViewById(R.id.tv_add_pipe).performClick();
        // Adding before any container type is picked only shows a toast asking for one.
        assertEquals(grid.getString(R.string.point_pipe_select_one), ShadowToast.getTextOfLatestToast());
        RecyclerView types = grid.findViewById(R.id.rv_container_types);
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((ViewGroup) grid.findViewById(R.id.slider_selector)).getChildAt(2).performClick();
        grid.findViewById(R.id.tv_add_pipe).performClick();
        settle(50);
        // A second pipe of type 0 is added, then a mask, which are the three children counted
        // below.
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewById(R.id.tv_add_pipe).performClick();
        grid.findViewById(R.id.tv_add_mask).performClick();
        settle(50);
        assertEquals(3, pipes.getChildCount());

        // the second pipe dragged to the left, the first dropped out of the grid
        View moved = pipes.getChildAt(2);
        // The drag starts at the centre of the pipe so the touch lands on it.
        float cx = moved.getLeft() + moved.getWidth() / 2f, cy = moved.getTop() + moved.getHeight() / 2f;
        drag(pipes, cx, cy, cx - 100, cy);
        View dropped = pipes.getChildAt(1);
        // The drop point lies 50 px below the layout's bottom edge, which takes the pipe off the
        // grid and leaves two children.
        drag(pipes, dropped.getLeft() + dropped.getWidth() / 2f, dropped.getTop() + dropped.getHeight() / 2f, 10, pipes.getHeight() + 50);
        assertEquals(2, pipes.getChildCount());
        shadowOf(grid).clickMenuItem(R.id.action_done);
        Intent result = shadowOf(grid).getResultIntent();
        // x:y:diameter:type in grid units, the layout being 266 wide: the free 45 pipe moved 100 px left of the middle
        String divs = result.getStringExtra("extra_divs");
        // The pattern pins diameter 45 and type 0 but leaves x and y free, since they depend on
        // the laid-out size.
        assertTrue(divs, divs.matches("\\d+:\\d+:45:0"));
        // 133 is the middle of the 266-wide layout; the pipe moved 100 px left must end below 133
        // - 50 = 83, which leaves 50 units of slack.
        assertTrue(divs, Integer.parseInt(divs.split(":")[0]) < 133 - 50);
        assertEquals("28:18:210:177:1", result.getStringExtra("extra_div_mask"));

        // Handing the grid's result back to the chamber screen lays out the two remaining items on
        // mask A's page before the save.
        answer(screen, request, Activity.RESULT_OK, result);
        settle(100);
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.rearrangeable_layout)).getChildCount());
        shadowOf(screen).clickMenuItem(R.id.action_save);
        ChamberComplete saved = data.getChamberComplete(101, "LX1");
        // The saved chamber keeps for mask 0 exactly the divs string the grid returned, and a
        // snapshot file for mask A is written to disk.
        assertEquals(divs, saved.getDiv(0));
        assertTrue(new File(saved.getSnapshotAFile()).isFile());

        // Reopening the editor and then the grid shows that both saved items are laid out again
        // from the stored divs.
        ChamberActivity again = editMasks(0);
        maskPage(again, 0).getView().findViewById(R.id.tv_edit_pipe).performClick();
        Activity reopened = AppStart.open(shadowOf(again).getNextStartedActivityForResult().intent);
        settle(100);
        assertEquals(2, ((ViewGroup) reopened.findViewById(R.id.rearrangeable_layout)).getChildCount());
    }


    @Test
    public void cablesAreAddedDuplicatedAndDeletedWithTheirOccupation() throws Exception {
        configured();
        ChamberActivity screen = editMasks(0);
        View page = maskPage(screen, 0).getView();
        RecyclerView list = page.findViewById(R.id.rv_container_cables);
        // Mask A starts with its one existing cable.
        assertEquals(1, list.getAdapter().getItemCount());

        page.findViewById(R.id.tv_cable_add).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Activity form = AppStart.open(request.intent);
        shadowOf(form).clickMenuItem(R.id.action_done);
        // Done with every field empty is refused with a toast, and the form stays open.
        assertEquals(form.getString(R.string.cable_missing_values), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_pipe_id)).setText("1");
        ((Spinner) form.findViewById(R.id.sp_pipe_diameter)).setSelection(2);   // 33, not pipe 1's 28
        shadowOf(form).clickMenuItem(R.id.action_done);
        // The chosen pipe diameter must match the stored one of the pipe with that id: 33 is
        // refused for pipe 1, and the message names the pipe and both diameters.
        assertEquals(form.getString(R.string.pipe_diameter_validation, "1", "28", "33"), ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.sp_pipe_diameter)).setSelection(1);   // 28
        ((Spinner) form.findViewById(R.id.sp_cable_diameter)).setSelection(2);  // 12
        ((Spinner) form.findViewById(R.id.sp_cable_core)).setSelection(1);      // FO
        shadowOf(form).clickMenuItem(R.id.action_done);
        // Once the form is valid it finishes itself, and its result intent is handed to the
        // chamber screen.
        assertTrue(form.isFinishing());
        answer(screen, request, Activity.RESULT_OK, shadowOf(form).getResultIntent());

        List<ChamberCable> cables = screen.getChamber().getCablesMask(0);
        assertEquals(2, cables.size());
        // pipe 1 (28): 10 % of the 6 mm cable and 40 % of the new 12 mm one
        assertEquals(40.0, cables.get(1).getCableOccupation(), 1e-9);
        // getOccupation on the first cable gives the pipe's total, 10 + 40 = 50, while
        // getCableOccupation gives only the new cable's own share.
        assertEquals(50.0, cables.get(0).getOccupation(), 1e-9);

        // a tap views or edits, a long press offers to duplicate
        layOut(list);
        // A plain tap opens the cable form in EDIT mode, and cancelling it leaves the list as it
        // was.
        list.getChildAt(1).findViewById(R.id.ll_container).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Constants.VIEW_MODE.EDIT.ordinal(), edit.intent.getIntExtra("extra_view_type", -1));
        answer(screen, edit, Activity.RESULT_CANCELED, null);
        // a finger held down: the long press doesn't also open the cable when the finger lifts
        View row = list.getChildAt(1).findViewById(R.id.ll_container);
        // peek leaves the queue of started activities untouched, so the same object is expected
        // afterwards if the long press started nothing.
        ShadowActivity.IntentForResult before = shadowOf(screen).peekNextStartedActivityForResult();
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling past the long-press timeout with the finger still down lets the long press fire
        // before the ACTION_UP arrives.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        assertSame(before, shadowOf(screen).peekNextStartedActivityForResult());
        MaterialDialog actions = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's window has to be laid out before its list has view holders; item 0
        // duplicates the cable.
        layOut(actions.getWindow().getDecorView());
        actions.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult duplicate = shadowOf(screen).getNextStartedActivityForResult();
        Activity copy = AppStart.open(duplicate.intent);
        // The copy is accepted unchanged.
        shadowOf(copy).clickMenuItem(R.id.action_done);
        answer(screen, duplicate, Activity.RESULT_OK, shadowOf(copy).getResultIntent());
        // cables is the same list getCablesMask returned earlier, so it shows the third cable
        // without being fetched again.
        assertEquals(3, cables.size());
        assertTrue(cables.get(2).getIdCable() != cables.get(1).getIdCable());
        // The pipe's total grows to 10 + 40 + 40 = 90.
        assertEquals(90.0, cables.get(0).getOccupation(), 1e-9);

        // delete, after confirmation
        layOut(list);
        // Tapping the first cable (the 6 mm one), deleting from its form and confirming in the
        // dialog removes it.
        list.getChildAt(0).findViewById(R.id.ll_container).performClick();
        ShadowActivity.IntentForResult remove = shadowOf(screen).getNextStartedActivityForResult();
        Activity removing = AppStart.open(remove.intent);
        shadowOf(removing).clickMenuItem(R.id.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        answer(screen, remove, Activity.RESULT_OK, shadowOf(removing).getResultIntent());
        shadowOf(screen).clickMenuItem(R.id.action_save);

        List<ChamberCable> saved = data.getChamberComplete(101, "LX1").getCablesMask(0);
        assertEquals(2, saved.size());
        assertEquals("12", saved.get(0).getCableDiameter());
        // After the save only the two 12 mm cables remain, and the pipe's total falls to 40 + 40 =
        // 80.
        assertEquals(80.0, saved.get(0).getOccupation(), 1e-9);
    }

    @Test
    public void aRecreatedChamberStillOpensItsCables() {
        // The chamber goes through a Parcel round trip and its cable list can still be put into
        // CableActivity's intent.
        ChamberComplete chamber = new ChamberComplete();
        chamber.getCablesMask(0).add(new ChamberCable(1, 101, "1", "28", null, null, true, "6", "FO", true, 10, 10, false, false, false, 0));
        Parcel parcel = Parcel.obtain();
        chamber.writeToParcel(parcel, 0);
        // setDataPosition(0) rewinds the parcel so createFromParcel reads from the start.
        parcel.setDataPosition(0);
        ChamberComplete restored = (ChamberComplete) ChamberComplete.CREATOR.createFromParcel(parcel);
        Intent intent = CableActivity.newInstance(app, 0, restored.getCablesMask(0));
        assertEquals(1, intent.getParcelableArrayListExtra("extra_cables").size());
    }

    @Test
    public void theBestPipeIsFoundMarkedAndShared() throws Exception {
        configured();
        ChamberActivity screen = open(ChamberActivity.newEditInstance(app, data.getWorkingArea("LX1"), "101", 3, 0));
        screen.finish();
        // After an edit session is opened and finished, the chamber is reopened in VIEW mode with
        // the pager moved to its page at index 3.
        screen = open("101", Constants.VIEW_MODE.VIEW);
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(3);
        shadowOf(screen).clickMenuItem(R.id.action_best_pipe);
        // The dialog is read only after the best-pipe search has had 500 ms to run.
        settle(500);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(R.id.tv_best_pipe)).getText().toString();
        // The dialog text is three lines: the pre-condition passed, rule 1 succeeded and pipe "1"
        // was found.
        assertEquals(String.join("\n", screen.getString(R.string.best_pipe_pre_condition_success),
                screen.getString(R.string.best_pipe_rule_success, 1), screen.getString(R.string.best_pipe_found, "1")), shown);
        assertEquals(View.VISIBLE, dialog.getActionButton(DialogAction.POSITIVE).getVisibility());

        // The neutral button shares the outcome through an ACTION_SEND intent whose text names the
        // saturation rule that matched LX1 (FTTX mutual, 12 mm, ZTD).
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("new SaturationRule(\"FTTX - mutua\",\"12\",\"ZTD\");"));
        // The positive button applies the result: the first cable of mask 0, in pipe 1, is stored
        // with isUseChamber set.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(data.getChamberComplete(101, "LX1").getCablesMask(0).get(0).isUseChamber());
    }

    @Test
    public void anAreaWithoutCableDataFailsThePreCheck() throws Exception {
        configured();
        // Moving chamber 101 to zone PO1 and opening it under a PO1 working area leaves the
        // best-pipe search without cable data.
        ChamberComplete chamber = data.getChamberComplete(101, "LX1");
        chamber.setZoneCode("PO1");
        data.updateChamber(chamber);
        ChamberActivity screen = open(ChamberActivity.newInstance(app,
                new pt.telnetec.fiberbox.data.responses.WorkingArea("PO1", "Porto", 41.1, -8.6, "RCA", "", ""), "101", 0));
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(3);
        shadowOf(screen).clickMenuItem(R.id.action_best_pipe);
        settle(300);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.best_pipe_pre_condition_failed), ((TextView) dialog.findViewById(R.id.tv_best_pipe)).getText().toString());
        // The positive button is hidden, so a failed check offers nothing to apply.
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).getVisibility() == View.VISIBLE);
    }
}
