/*
 * Robolectric test of the login screen against ServerTest's mock server. Empty fields are refused
 * before any request is made, a wrong password shows the server's message, and the right password
 * stores the token and user id and moves on to MainActivity.
 */
package pt.telnetec.fiberbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pt.telnetec.fiberbox.AppStart;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.ServerTest;
import pt.telnetec.fiberbox.data.responses.Login;
import pt.telnetec.fiberbox.managers.AuthenticationManager;
import pt.telnetec.fiberbox.ui.activities.MainActivity;

public class LoginTest extends ServerTest {

    /**
     * Fills both fields, taps the login button and idles the main looper so the work the click
     * posts runs before the caller checks.
     */
    private static void login(Activity screen, String username, String password) {
        ((EditText) screen.findViewById(R.id.et_username)).setText(username);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.bt_login).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void logsInWithTheRightPasswordOnly() throws Exception {
        Activity screen = AppStart.launch();

        login(screen, "", "fibra2026");
        assertEquals(screen.getString(R.string.login_field_required), ((EditText) screen.findViewById(R.id.et_username)).getError());
        login(screen, "ana", "");
        assertEquals(screen.getString(R.string.login_field_required), ((EditText) screen.findViewById(R.id.et_password)).getError());
        // Both empty-field cases are caught on the screen, so no request reaches the server.
        assertEquals(0, server.getRequestCount());

        login(screen, "ana", "wrong");
        // await waits until a Login response is posted, and settle then gives the toast time to
        // appear.
        await(Login.class);
        settle(100);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());

        login(screen, "ana", "fibra2026");
        // This await takes only a Login whose isSuccess is true, so the earlier failed response
        // cannot satisfy it.
        await(Login.class, Login::isSuccess);
        settle(200);
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The token and user id from the successful response are stored for later requests.
        assertEquals("t1", AuthenticationManager.getToken(app));
        assertEquals("7", AuthenticationManager.getUserId(app));
    }
}
