/*
 * Shows a list of archived chambers, read from DataManager, in a RecyclerView with dividers. The
 * list is loaded once in onCreate. Item clicks do nothing, and any menu item closes the screen.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.ChamberShort;
import pt.telnetec.fiberbox.ui.adapters.SynchronizationAdapter;
import pt.telnetec.fiberbox.ui.components.DividerItemDecoration;

public class SentChambersActivity extends BaseActivity implements SynchronizationAdapter.OnClickListener {
  private SynchronizationAdapter adapter;

  public static Intent newInstance(Context context) {
    return new Intent(context, SentChambersActivity.class);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sent_chambers);

    // recycler view and adapter
    RecyclerView rvContent = findViewById(R.id.rv_content);
    // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
    // relayout.
    rvContent.setHasFixedSize(true);
    rvContent.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider));
    rvContent.setLayoutManager(new LinearLayoutManager(this));
    adapter = new SynchronizationAdapter(this);
    rvContent.setAdapter(adapter);

    // action bar back button and title
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.sent_points_title);

    loadData();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    finish();
    return true;
  }

  @Override String getAnalyticsScreenName() {
    return "SentScreen";
  }

  private void loadData() {
    // Loaded once at creation; the list is not refreshed while the screen stays open.
    adapter.setData(getDataManager().getArchivedChambers());
  }

  /**
   * Taps on a sent chamber are ignored.
   */
  @Override public void onClick(ChamberShort chamber, int position) {
    // nothing
  }
}
