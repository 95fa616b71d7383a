/*
 * Checks what the app shows at launch and after a crash, running the real activities under
 * Robolectric. The first two tests differ only in whether loggedInAs runs before AppStart.launch,
 * so the session that call records decides between the login screen and the main screen. The crash
 * test calls the default uncaught-exception handler directly and then follows the intents it
 * starts. The first intent leads to the crash screen, and that screen's send menu leads on to an
 * email chooser.
 */
package pt.telnetec.fiberbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import pt.telnetec.fiberbox.ui.activities.LoginActivity;
import pt.telnetec.fiberbox.ui.activities.MainActivity;
import pt.telnetec.fiberbox.ui.activities.SendLogActivity;
import pt.telnetec.fiberbox.ui.fragments.MapFragment;

public class StartTest extends AppTest {

    @Test
    public void aNewUserSeesTheLoginScreen() throws Exception {
        Activity screen = AppStart.launch();
        assertTrue(screen instanceof LoginActivity);
        assertNotNull(screen.findViewById(R.id.et_username));
    }

    @Test
    public void aLoggedInUserLandsOnTheMainScreen() throws Exception {
        loggedInAs("7", "ana", "token");
        Activity screen = AppStart.launch();
        assertTrue(screen instanceof MainActivity);
        MainActivity main = (MainActivity) screen;
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fg_map) instanceof MapFragment);
        ListView drawer = main.findViewById(R.id.lv_side_menu);
        // Runs the work posted to the main looper before the title and drawer are read, so the
        // asserts below see what the main screen has finished setting up.
        ShadowLooper.idleMainLooper();
        // With no working area loaded, the expected title is the code 000 joined to the
        // undefined-area name, and the drawer holds a single entry.
        assertEquals("000 - " + main.getString(R.string.undefined_working_area_name), main.getSupportActionBar().getTitle());
        assertEquals(1, drawer.getAdapter().getCount());
    }

    @Test
    @SuppressWarnings("removal")
    public void anUncaughtExceptionOpensTheCrashScreen() {
        // The handler ends the process. This security manager makes checkExit throw, turning that
        // exit into a SecurityException the test can catch. Its empty checkPermission lets every
        // other check pass.
        SecurityManager noExit = new SecurityManager() {
            @Override public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override public void checkPermission(java.security.Permission perm) {
            }
        };
        System.setSecurityManager(noExit);
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            // Reached only if the handler returns without trying to exit.
            fail("the process should end");
        } catch (SecurityException expected) {
            // The message carries the exit status, so this asserts that the handler exits with
            // status 1.
            assertEquals("exit 1", expected.getMessage());
        } finally {
            // Cleared in finally so later tests in the same JVM run without the exit guard,
            // whether or not the asserts passed.
            System.setSecurityManager(null);
        }

        // The handler is expected to have started the crash screen before exiting; that intent is
        // then used to build a live SendLogActivity.
        Intent crash = shadowOf(app).getNextStartedActivity();
        assertEquals(SendLogActivity.class.getName(), crash.getComponent().getClassName());
        SendLogActivity screen = Robolectric.buildActivity(SendLogActivity.class, crash).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.tv_crash)).getText().toString();
        assertTrue(shown.contains("IllegalStateException: boom"));

        shadowOf(screen).clickMenuItem(R.id.action_send_log);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The send action wraps the email in a chooser, so the email itself is read from the
        // chooser's EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("boom"));
    }
}
