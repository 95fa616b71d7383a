package pt.telnetec.fiberbox;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tests whose app talks to a web server: the build points the app at this port. The server knows
 * ana / fibra2026 and answers the configuration of configuration.json.
 */
public abstract class ServerTest extends AppTest {

    protected MockWebServer server;

    @Before
    public void startServer() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/1-ws/soap/login.php")) {
                    return path.contains("user=ana&passw=fibra2026")
                            ? json("{\"success\":true,\"token\":\"t1\",\"errorMsg\":0,\"idUser\":\"7\"}")
                            : json("{\"success\":false,\"token\":null,\"errorMsg\":2}");
                }
                if (path.startsWith("/1-ws/soap/configuration.php")) {
                    return json(resource("configuration.json"));
                }
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), Integer.getInteger("fiberbox.test.port"));
    }

    /** Other addresses, for the tests that serve them. */
    protected MockResponse answer(RecordedRequest request) {
        return new MockResponse().setResponseCode(404);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    protected static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    protected static String resource(String name) {
        try (InputStream in = ServerTest.class.getResourceAsStream("/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The result of a screen started for one, as the system hands it back: a copy of the intent,
     * to the request it answers (every request gets its answer, in order).
     */
    protected static void answer(Activity activity, ShadowActivity.IntentForResult request, int resultCode, Intent data) {
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, resultCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, AppStart.copy(data)));
        ShadowLooper.idleMainLooper();
    }

    /** Measures and lays the view out on a 320 px wide screen, so its rows exist. */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** A finger's tap on the view at (x, y). */
    protected static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper for a while, for the replies of other threads; the looper's clock moves
     * on with it (Picasso delivers its results after a delay).
     */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
