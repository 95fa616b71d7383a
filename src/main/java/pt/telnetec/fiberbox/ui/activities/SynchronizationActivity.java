/*
 * Lists the chambers stored locally and sends them to be synchronized, either all at once from the
 * menu or one at a time from a per-row dialog that can also open or delete the chamber. Sending
 * posts a SynchronizeRequest on the default EventBus and shows a progress dialog. Progress and the
 * result come back as SynchronizeUpdated, SynchronizeUpdateChambers and SynchronizeFinished
 * events, which this activity receives only between onStart and onStop. The list is reloaded on
 * resume whenever the data manager's latest data timestamp differs from the one recorded at the
 * last load, and again after a successful sync.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.ChamberComplete;
import pt.telnetec.fiberbox.data.objects.ChamberShort;
import pt.telnetec.fiberbox.events.SynchronizeEvents;
import pt.telnetec.fiberbox.ui.adapters.SynchronizationAdapter;
import pt.telnetec.fiberbox.ui.components.DividerItemDecoration;
import pt.telnetec.fiberbox.utils.CollectionsUtils;
import pt.telnetec.fiberbox.utils.PermissionUtils;

/**
 * Synchronization activity
 */
public class SynchronizationActivity extends BaseActivity implements SynchronizationAdapter.OnClickListener {

    private static final String TAG = "SynchronizationActivity";
    private static final int REQUEST_PERMISSIONS = 1;

    private SynchronizationAdapter adapter;
    /**
     * Timestamp of the data currently shown; -1 means nothing has been loaded yet, so the first
     * onResume loads unless the data manager also reports -1.
     */
    private long currentDataTimestamp = -1;
    /**
     * Chambers to send again once a permission request is granted; read in
     * onRequestPermissionsResult.
     */
    private List<ChamberComplete> pendingPoints;

    public static Intent newInstance(Context context) {
        return new Intent(context, SynchronizationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synchronization);

        RecyclerView rvContent = findViewById(R.id.rv_content);

        rvContent.setHasFixedSize(true);
        rvContent.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider));
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SynchronizationAdapter(this);
        rvContent.setAdapter(adapter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.opt_sync);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the @Subscribe handlers below run only while
        // the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "currentDataTimestamp=" + currentDataTimestamp + ";latestDataTimestamp=" + getDataManager().getLatestDataTimestamp());
        // Reloads only when the stored data changed since the last load: a recorded 1000 with a
        // latest of 1000 keeps the list, while a latest of 1005 reloads it and records 1005.
        if (currentDataTimestamp != getDataManager().getLatestDataTimestamp()) {
            loadData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.synchronization_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send_all:
                List<ChamberComplete> chambers = new ArrayList<>();
                // Each listed short row is expanded into its full chamber by id and zone code;
                // when the list is empty nothing is sent and no progress is shown.
                if (!CollectionsUtils.isEmpty(adapter.getData())) {
                    for (ChamberShort chamberShort : adapter.getData()) {
                        chambers.add(getDataManager().getChamberComplete(chamberShort.getId(), chamberShort.getZoneCode()));
                    }
                    sendPoints(chambers);
                }
                break;
            case R.id.action_sent_point:
                startActivity(SentChambersActivity.newInstance(getApplicationContext()));
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onClick(final ChamberShort chamber, final int position) {
        new MaterialDialog.Builder(this)
                .items(R.array.synchronization_options)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int i, CharSequence charSequence) {
                        // The option index follows the synchronization_options array order: 0
                        // sends this chamber alone, 1 opens it in VIEW mode, and 2 deletes it
                        // after a confirmation.
                        if (i == 0) {
                            sendPoints(Collections.singletonList(getDataManager().getChamberComplete(chamber.getId(), chamber.getZoneCode())));
                        } else if (i == 1) {
                            startActivity(ChamberActivity.newInstance(SynchronizationActivity.this,
                                    getDataManager().getWorkingArea(chamber.getZoneCode()),
                                    String.valueOf(chamber.getId()), Constants.VIEW_MODE.VIEW.ordinal()));
                        } else if (i == 2) {
                            new MaterialDialog.Builder(SynchronizationActivity.this)
                                    .title(R.string.settings_clear_local_title)
                                    .content(R.string.settings_clear_local_content)
                                    .positiveText(R.string.settings_clear_local_positive)
                                    .negativeText(R.string.settings_clear_local_negative)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            getDataManager().deleteChamber(chamber.getId());
                                            // Removes the row at the position captured when the
                                            // dialog opened, and RESULT_OK tells the calling
                                            // screen that local data changed.
                                            adapter.removeItem(position);
                                            setResult(RESULT_OK);
                                        }
                                    })
                                    .show();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When granted, the send is retried with pendingPoints; otherwise only a toast is shown
        // and nothing is sent.
        if (PermissionUtils.checkGranted(grantResults)) {
            sendPoints(pendingPoints);
        } else {
            Toast.makeText(this, R.string.permission_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadData() {
        // Recording the timestamp before reading the list means a change that lands between the
        // two calls still shows as newer on the next resume, rather than being missed.
        currentDataTimestamp = getDataManager().getLatestDataTimestamp();
        adapter.setData(getDataManager().getLocalChambersShort());
    }

    private void sendPoints(List<ChamberComplete> chambers) {
        // When verifyNetworkConnection returns false, no request is posted and no progress dialog
        // appears.
        if (verifyNetworkConnection()) {
            showProgress(getString(R.string.synchronization_dialog_title), R.string.synchronization_dialog_message);
            EventBus.getDefault().post(new SynchronizeEvents.SynchronizeRequest(chambers));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(SynchronizeEvents.SynchronizeUpdated message) {
        Log.d(TAG, "onMessage Synchronize updated");
        // With zero missing images the plain message is shown; otherwise the count, for example 3,
        // is formatted into the images message.
        if(message.getMissingImages() == 0) {
            updateProgress(getString(R.string.synchronization_dialog_message));
        } else {
            updateProgress(getString(R.string.synchronization_dialog_message_images, message.getMissingImages()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(SynchronizeEvents.SynchronizeUpdateChambers message) {
        Log.d(TAG,"onMessage SynchronizeUpdateChambers");
        // Resets the progress title to the synchronization title.
        updateProgressTitle(getString(R.string.synchronization_dialog_title));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(SynchronizeEvents.SynchronizeFinished message) {
        Log.d(TAG, "onMessage Synchronize finished " + message);
        // The progress dialog is dismissed on both outcomes; only success reloads the list from
        // the data manager, and failure shows the event's error message.
        dismissProgress();
        if (message.isSuccess()) {
            Toast.makeText(this, R.string.synchronization_success, Toast.LENGTH_LONG).show();
            loadData();
        } else {
            showErrorMessage(message.getErrorMsg());
        }
    }

    @Override
    String getAnalyticsScreenName() {
        return "SynchronizationScreen";
    }

}
