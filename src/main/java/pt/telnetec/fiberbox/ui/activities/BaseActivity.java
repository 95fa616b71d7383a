/*
 * Shared base for the app's screens. On every resume it reports the screen to the application's
 * view tracking, under the name each subclass supplies. It also gives subclasses a single blocking
 * progress dialog, a network check that offers Wi-Fi settings, toast error messages looked up by
 * code, and shortcuts to the managers held by the application object. The progress helpers share
 * one dialog field, so update and dismiss calls only take effect after showProgress; with no
 * dialog open they do nothing.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import pt.telnetec.fiberbox.FiberApplication;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.configs.ConfigurationManager;
import pt.telnetec.fiberbox.managers.AuthenticationManager;
import pt.telnetec.fiberbox.managers.DataManager;
import pt.telnetec.fiberbox.utils.Utils;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The one open progress dialog, or null when none is shown; set by showProgress and cleared by
     * dismissProgress.
     */
    private MaterialDialog progressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        FiberApplication application = (FiberApplication) getApplication();
        // Runs on every resume, not only on creation, so coming back from another screen counts as
        // a new view. The class argument is the running screen's own class.
        application.trackScreenView(getAnalyticsScreenName(), getClass().getName());
    }

    void showProgress(@StringRes int title, @StringRes int content) {
        showProgress(getString(title), content);
    }

    /**
     * The dialog is indeterminate and not cancelable, so the user cannot close it; only
     * dismissProgress removes it.
     */
    void showProgress(String title, @StringRes int content) {
        progressDialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that later update calls do nothing and a second dismiss is harmless.
            progressDialog = null;
        }
    }

    void updateProgress(String content) {
        if (progressDialog != null) {
            progressDialog.setContent(content);
        }
    }

    void updateProgressTitle(String title) {
        if (progressDialog != null) {
            progressDialog.setTitle(title);
        }
    }

    /**
     * Returns whether a connection exists. When offline it also shows a dialog that does not block
     * and still returns false at once, so callers must stop on false rather than wait for the
     * dialog.
     */
    boolean verifyNetworkConnection() {
        boolean isOnline = Utils.hasNetworkConnection(getApplicationContext());

        if (!isOnline) {
            new MaterialDialog.Builder(this)
                    .title(R.string.dialog_wifi_title)
                    .content(R.string.dialog_wifi_content)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .positiveText(R.string.dialog_wifi_positive)
                    .negativeText(R.string.dialog_wifi_negative)
                    .show();
        }

        return isOnline;
    }

    void showErrorMessage(int errorCode) {
        String errorDefaultMessage = getString(R.string.ws_error_message_unknown, errorCode);
        String[] messageArray = getResources().getStringArray(R.array.ws_error_messages);
        // Index 0 and codes at or past the array end fall back to the default message, which
        // includes the code. For example, with a 5-entry array, code 3 shows entry 3, while code 5
        // or -1 shows the default.
        String errorMessage = errorCode > 0 && errorCode < messageArray.length 
                ? messageArray[errorCode] 
                : errorDefaultMessage;

        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Each manager getter casts the application object, so these only work when the app runs with
     * FiberApplication as its application class.
     */
    DataManager getDataManager() {
        FiberApplication application = (FiberApplication) getApplication();
        return application.getDataManager();
    }

    AuthenticationManager getAuthenticationManager() {
        FiberApplication application = (FiberApplication) getApplication();
        return application.getAuthenticationManager();
    }

    ConfigurationManager getConfigurationManager() {
        FiberApplication application = (FiberApplication) getApplication();
        return application.getConfigurationManager();
    }
    
    /**
     * Name under which onResume reports this screen.
     */
    abstract String getAnalyticsScreenName();

}
