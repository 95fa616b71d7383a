/*
 * Builds the settings screen as a vertical list whose rows come from a string array resource, each
 * row carrying a click handler chosen by its position in that array. Position 0 opens working-area
 * setup, 1 opens offline map regions, 2 and 4 ask for confirmation before clearing local chambers
 * or the whole app's data, and 3 logs out. Rows at fixed positions get subtitles before the
 * adapter is attached. The adapter's about callbacks open a browser or an email app, or show a
 * warning when none can handle it.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.LinkedList;
import java.util.List;

import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.Setting;
import pt.telnetec.fiberbox.managers.AuthenticationManager;
import pt.telnetec.fiberbox.ui.adapters.SettingsAdapter;
import pt.telnetec.fiberbox.ui.components.DividerItemDecoration;
import pt.telnetec.fiberbox.utils.Utils;

/**
 * Settings activity
 */
public class SettingsActivity extends BaseActivity {

    /**
     * Log tag, used only when launching the clear-data command fails.
     */
    private static final String TAG = "SettingsActivity";

    /**
     * Builds the launch intent only; callers start the activity themselves.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        RecyclerView rvContent = findViewById(R.id.rv_content);

        // The list's own size does not depend on its contents, so adapter changes need not
        // re-measure the RecyclerView.
        rvContent.setHasFixedSize(true);
        rvContent.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider));
        rvContent.setLayoutManager(new LinearLayoutManager(this));


        // Row order comes from this array, and the switch below matches on each row's index in it,
        // so reordering the array changes which action a row runs.
        String[] settingsOptions = getResources().getStringArray(R.array.settings_header);
        List<Setting> settings = new LinkedList<>();
        for (int i = 0; i < settingsOptions.length; i++) {
            // Copy of the loop index, because the anonymous listener can only capture an
            // effectively final local.
            final int index = i;
            settings.add(new Setting(i, settingsOptions[i], null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (index) {
                        case 0:     // Define working area
                            startActivity(ConfigureWorkingAreaActivity.newInstance(getApplicationContext()));
                            break;
                        case 1:     // Map Offline regions
                            startActivity(OfflineRegionsActivity.newInstance(getApplicationContext()));
                            break;
                        case 2:     // Clear Local data
                            // Clearing runs only from the positive button; the negative button or
                            // dismissing the dialog leaves the data untouched.
                            new MaterialDialog.Builder(SettingsActivity.this)
                                    .title(R.string.settings_clear_local_title)
                                    .content(R.string.settings_clear_local_content)
                                    .positiveText(R.string.settings_clear_local_positive)
                                    .negativeText(R.string.settings_clear_local_negative)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            getDataManager().clearLocalChambers();
                                            finish();
                                        }
                                    })
                                    .show();
                            break;
                        case 3:     // Logout
                            // Credentials are cleared before the login screen starts, and
                            // finishAffinity then closes this activity and every one below it in
                            // the same task, so Back cannot return to a logged-in screen.
                            AuthenticationManager.clearUserCredentials(getApplicationContext());
                            startActivity(LoginActivity.newInstance(getApplicationContext()));
                            ActivityCompat.finishAffinity(SettingsActivity.this);// Finish all previous activities
                            break;
                        case 4:     // Clear all app data
                            new MaterialDialog.Builder(SettingsActivity.this)
                                    .title(R.string.settings_clear_local_title)
                                    .content(R.string.settings_clear_data_content)
                                    .positiveText(R.string.settings_clear_local_positive)
                                    .negativeText(R.string.settings_clear_local_negative)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            try {
                                                // Runs the package manager's clear command for this
                                                // app's package as a separate process; a failure to
                                                // launch it is only logged, and this callback
                                                // reports no other outcome.
                                                Runtime.getRuntime().exec("pm clear pt.telnetec.fiberbox");
                                            } catch (Exception e) {
                                                Log.w(TAG, "Problem clearing data", e);
                                            }
                                        }
                                    })
                                    .show();
                            break;
                    }
                }
            }));
        }

        // Working area subtitle
        Setting workingArea = settings.get(0);
        // The first row always gets the same fixed subtitle text.
        workingArea.setSubtitle(getString(R.string.settings_working_area_subtitle));
        settings.set(0, workingArea);

        // Logged in
        Setting loggedIn = settings.get(settingsOptions.length - 2);
        // The second-to-last row shows the current username and the last row the configured
        // client; both positions are computed from the array length, so they follow whatever
        // entries sit at the end of the array.
        loggedIn.setSubtitle(getString(R.string.settings_logged_in, AuthenticationManager.getUsername(getApplicationContext())));
        settings.set(settingsOptions.length - 2, loggedIn);

        // Client
        Setting versionApp = settings.get(settingsOptions.length - 1);
        versionApp.setSubtitle(getString(R.string.settings_client, getConfigurationManager().getClient()));
        settings.set(settingsOptions.length - 1, versionApp);

        // Both about callbacks go through startActivityOrWarn with app_not_found as the warning
        // text to use when no app can handle the intent.
        SettingsAdapter adapter = new SettingsAdapter(settings, new SettingsAdapter.OnAboutClickListener() {
            @Override
            public void onClickLink() {
                Utils.startActivityOrWarn(SettingsActivity.this, Utils.createBrowserIntent(getApplicationContext()), R.string.app_not_found);
            }

            @Override
            public void onClickEmail() {
                Utils.startActivityOrWarn(SettingsActivity.this, Utils.createEmailIntent(getApplicationContext()), R.string.app_not_found);
            }
        });
        rvContent.setAdapter(adapter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow enabled in onCreate, just closes this screen.
        finish();
        return true;
    }

    /**
     * Name under which this screen is identified for analytics.
     */
    @Override
    String getAnalyticsScreenName() {
        return "SettingsScreen";
    }

}
