/*
 * Creates one instance of each manager when the process starts and hands the same instances out
 * through its getters for as long as the process lives. It also sets up analytics for screen-view
 * events, Timber logging, and a process-wide crash handler. That handler records the exception to
 * Crashlytics, logs it, opens a screen carrying the stack trace, and then ends the process.
 */
package pt.telnetec.fiberbox;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import pt.telnetec.fiberbox.configs.ConfigurationManager;
import pt.telnetec.fiberbox.managers.AuthenticationManager;
import pt.telnetec.fiberbox.managers.DataManager;
import pt.telnetec.fiberbox.managers.engineering.EngineeringManager;
import pt.telnetec.fiberbox.ui.activities.SendLogActivity;
import pt.telnetec.fiberbox.utils.KotlinUtils;

import timber.log.Timber;

public class FiberApplication extends Application {

    private static final String TAG = "FiberApplication";

    private FirebaseAnalytics firebaseAnalytics;
    private DataManager dataManager;
    private ConfigurationManager configurationManager;
    private AuthenticationManager authenticationManager;
    private EngineeringManager engineeringManager;

    @Override
    public void onCreate() {
        super.onCreate();

        this.firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        this.authenticationManager = new AuthenticationManager(getApplicationContext());
        this.dataManager = new DataManager(getApplicationContext());
        // EngineeringManager is built from dataManager, so dataManager has to exist before this
        // line.
        this.engineeringManager = new EngineeringManager(dataManager);
        this.configurationManager = new ConfigurationManager(getApplicationContext());

        // Timber must be set up before the crash handler can run, since the handler logs through
        // Timber.
        KotlinUtils.initTimber();

        // This replaces the default handler for every thread, and the previous handler is never
        // called, so all crash handling happens in handleUncaughtException.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handleUncaughtException(e));
    }

    public AuthenticationManager getAuthenticationManager() {
        return authenticationManager;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    public EngineeringManager getEngineeringManager() {
        return engineeringManager;
    }

    /**
     * Screen name and class travel as the two standard parameters of a SCREEN_VIEW event.
     */
    public void trackScreenView(String screenName, String screenClass) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    private void handleUncaughtException(Throwable ex) {
        FirebaseCrashlytics.getInstance().recordException(ex);
        String stackTrace = Log.getStackTraceString(ex);
        Timber.w(ex, "uncaught exception");
        // The stack trace text is passed to the log screen before the process ends.
        startActivity(SendLogActivity.newInstance(stackTrace));
        // Exiting with a nonzero status stops the app from carrying on after an uncaught
        // exception.
        System.exit(1);
    }
}
