/*
 * Lists the map regions held offline and deletes them one at a time or all at once. onCreate
 * attaches an OfflineRegionsAdapter that reports deletions back to this activity, then fills it
 * from MapBoxUtils through a callback. Each deletion updates the adapter and passes the regions on
 * to MapBoxUtils.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.Collections;

import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.OfflineRegionInformation;
import pt.telnetec.fiberbox.managers.MapBoxUtils;
import pt.telnetec.fiberbox.ui.adapters.OfflineRegionsAdapter;

public class OfflineRegionsActivity extends BaseActivity
    implements OfflineRegionsAdapter.OnDeleteItemCallback{
  private OfflineRegionsAdapter adapter;

  public static Intent newInstance(Context context) {
    return new Intent(context, OfflineRegionsActivity.class);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_offline_regions);

  // list view and adapter
    ListView lvContent = findViewById(R.id.lv_content);
    adapter = new OfflineRegionsAdapter(getApplicationContext(), this);
    lvContent.setAdapter(adapter);

    loadOfflineRegions();

    // action bar back button and title
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.offline_regions_title);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.offline_regions_activity, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch(item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      case R.id.action_delete:
        // Deletes every region the adapter currently holds, then empties the list by setting null.
        MapBoxUtils.deleteOfflineRegions(adapter.getItems());
        adapter.setItems(null);
        break;
    }
    // Returns true for every item, including unknown ones, so the superclass never sees a menu
    // selection.
    return true;
  }

  @Override String getAnalyticsScreenName() {
    return "OfflineRegionsScreen";
  }

  private void loadOfflineRegions(){
    // The callback replaces the adapter's items with whatever list MapBoxUtils delivers.
    MapBoxUtils.getAllOfflineRegionsLoaded(offlineRegionInformationList-> {
      adapter.setItems(offlineRegionInformationList);
    });
  }

  @Override
  public void onDelete(OfflineRegionInformation offlineRegion) {
    // Removes the row from the list first, then asks MapBoxUtils to delete that single region,
    // wrapped in a one-element list.
    adapter.deleteItem(offlineRegion);
    MapBoxUtils.deleteOfflineRegions(Collections.singletonList(offlineRegion));
  }
}
