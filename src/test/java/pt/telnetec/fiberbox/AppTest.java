package pt.telnetec.fiberbox;

import static org.junit.Assert.fail;

import androidx.core.content.FileProvider;

import com.google.gson.GsonBuilder;
import com.mapbox.common.TileStore;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import pt.telnetec.fiberbox.data.responses.Configuration;
import pt.telnetec.fiberbox.utils.Deserializers;
import pt.telnetec.fiberbox.utils.Preferences;

/**
 * Base of the tests: the application as the manifest creates it, and every event on the bus
 * recorded. Robolectric keeps static state between tests while it makes a new application for each:
 * the default bus is emptied after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected FiberApplication app;
    protected final List<Object> events = new ArrayList<>();

    @Before
    public void startApp() {
        app = (FiberApplication) RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    /**
     * Every subscriber leaves the bus, so nothing of this test hears the next one's events. The
     * main looper runs first: ButterKnife re-enables clicks, for every later test, from a runnable
     * posted there.
     */
    @After
    public void stopApp() throws Exception {
        ShadowLooper.idleMainLooper();
        // work the test started on other threads (uploads, map regions) ends before the next test
        int seen = -1;
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && seen != events.size(); ) {
            seen = events.size();
            Thread.sleep(300);
        }
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        EventBus bus = EventBus.getDefault();
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(bus)).keySet())) {
            bus.unregister(subscriber);
        }
        // each test starts as a new install: no offline map regions
        TileStore tiles = TileStore.create();
        tiles.getAllTileRegions(all -> all.getValue().forEach(region -> tiles.removeTileRegion(region.getId(), removed -> { })));
        // FileProvider keeps each authority's folders, which are new for every test
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
    }

    @Subscribe
    public void onEvent(Object event) {
        synchronized (events) {
            events.add(event);
        }
    }

    /** Stores credentials as a successful login does. */
    protected void loggedInAs(String userId, String username, String token) {
        Preferences.putString(app, "userId", userId);
        Preferences.putString(app, "username", username);
        Preferences.putString(app, "prefToken", token);
    }

    /** Waits (running the main looper) for the first recorded event of the type that matches. */
    protected <T> T await(Class<T> type, Predicate<T> matches) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (T event : recorded(type)) {
                if (matches.test(event)) return event;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("no " + type.getSimpleName() + " event");
        return null;
    }

    /** Waits (running the main looper) until the condition holds. */
    protected void awaitTrue(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met; events " + events);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    protected <T> T await(Class<T> type) {
        return await(type, e -> true);
    }

    protected <T> List<T> recorded(Class<T> type) {
        List<T> found = new ArrayList<>();
        synchronized (events) {
            for (Object event : events) {
                if (type.isInstance(event)) found.add(type.cast(event));
            }
        }
        return found;
    }

    /** The test configuration as the app's converter parses a server answer. */
    protected static Configuration configuration(String resource) {
        return new GsonBuilder().registerTypeAdapter(Integer.class, new Deserializers.IntegerDeserializer()).create()
                .fromJson(new InputStreamReader(AppTest.class.getResourceAsStream("/" + resource), StandardCharsets.UTF_8),
                        Configuration.class);
    }
}
