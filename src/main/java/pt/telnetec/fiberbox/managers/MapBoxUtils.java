/*
 * Wraps the Mapbox TileStore for offline tile regions: it lists the stored regions with the
 * working-area metadata each was saved with, downloads one region per working area and removes
 * regions. Each method creates its own TileStore and reports through callbacks that the TileStore
 * calls, so results arrive asynchronously. downloadWorkingAreas writes the zone code, zone name,
 * latitude and longitude into each region's metadata under the same keys that
 * getAllOfflineRegionsLoaded reads back, and DataManager matches stored regions to working areas
 * through these values.
 */
package pt.telnetec.fiberbox.managers;

import android.content.Context;

import com.mapbox.bindgen.Expected;
import com.mapbox.bindgen.Value;
import com.mapbox.common.NetworkRestriction;
import com.mapbox.common.TileRegion;
import com.mapbox.common.TileRegionError;
import com.mapbox.common.TileRegionLoadOptions;
import com.mapbox.common.TileStore;
import com.mapbox.maps.OfflineManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.data.objects.OfflineRegionInformation;
import pt.telnetec.fiberbox.data.responses.WorkingArea;
import pt.telnetec.fiberbox.utils.CollectionsUtils;
import pt.telnetec.fiberbox.utils.MapBoxWrapper;

import timber.log.Timber;

/**
 * The MapBoxUtils contains methods for managing MapBox's offline resources.
 */
public class MapBoxUtils {

  /**
   * Lists every tile region, then requests each region's metadata separately and calls onLoaded
   * once with the collected list. An error or an empty store gives onLoaded an empty list at once.
   */
  public static void getAllOfflineRegionsLoaded(AllOfflineRegionsCallback callback) {
    TileStore tileStore = TileStore.create();
    tileStore.getAllTileRegions((Expected<TileRegionError, List<TileRegion>> result) -> {
      List<OfflineRegionInformation> list = new ArrayList<>();
      List<TileRegion> rList = result.getValue();
      if (!result.isValue() || CollectionsUtils.isEmpty(rList)) {
        Timber.w("Error getting tile regions");
        callback.onLoaded(list);
      } else {
        // Whichever metadata callback arrives last detects completion: with 3 regions where one
        // fails, onLoaded fires when list holds 2 and errCount is 1.
        AtomicInteger errCount = new AtomicInteger(0);
        final int lastCount = rList.size();
        for (TileRegion tileRegion : rList) {
          tileStore.getTileRegionMetadata(tileRegion.getId(), (Expected<TileRegionError, Value> result2) -> {
            if (result2.isValue()) {
              // The metadata must be a map holding all four keys, with a String code and name and
              // Double coordinates. A region stored without them makes the casts or the get calls
              // throw.
              HashMap<String, Value> v = (HashMap<String, Value>) result2.getValue().getContents();
              list.add(
                  new OfflineRegionInformation(
                      tileRegion.getId(),
                      (String) v.get(Constants.JSON_TAG_ZONE_CODE).getContents(),
                      (String) v.get(Constants.JSON_TAG_ZONE_NAME).getContents(),
                      (Double) v.get(Constants.JSON_TAG_LATITUDE).getContents(),
                      (Double) v.get(Constants.JSON_TAG_LONGITUDE).getContents(),
                      tileRegion.getRequiredResourceCount(),
                      tileRegion.getCompletedResourceCount()));
            } else {
              errCount.incrementAndGet();
            }
            // Report once every region's metadata has been read or has failed
            if ((list.size() + errCount.get()) == lastCount)
              callback.onLoaded(list);
          });
        }
      }
    });
  }

  /**
   * Starts one tile region download per working area, using the zone code as the region id. Each
   * finished load counts whether it succeeded or failed, because the result is not inspected, and
   * an empty list calls onFinish at once.
   */
  public static void downloadWorkingAreas(List<WorkingArea> list, Context context,
                                          DownloadOfflineRegionsCallback callback) {
    TileStore tileStore = TileStore.create();
    OfflineManager offlineManager = MapBoxWrapper.initOfflineManager(context, tileStore);
    AtomicInteger completedCount = new AtomicInteger(0);
    boolean first = true;
    if (list.isEmpty())
      callback.onFinish();
    else {
      for (WorkingArea workingArea : list) {
        HashMap<String, Value> metadataMap = new HashMap<>();
        metadataMap.put(Constants.JSON_TAG_ZONE_CODE, Value.valueOf(workingArea.getZoneCode()));
        metadataMap.put(Constants.JSON_TAG_ZONE_NAME, Value.valueOf(workingArea.getZoneName()));
        metadataMap.put(Constants.JSON_TAG_LATITUDE, Value.valueOf(workingArea.getLatitude()));
        metadataMap.put(Constants.JSON_TAG_LONGITUDE, Value.valueOf(workingArea.getLongitude()));
        // first is passed as true only for the first working area of the list. acceptExpired lets
        // expired tiles already stored be used, and NetworkRestriction.NONE lets the download run
        // over any network.
        TileRegionLoadOptions options = new TileRegionLoadOptions.Builder()
            .geometry(MapBoxWrapper.createGeometry(workingArea))
            .descriptors(MapBoxWrapper.createTilesetDescriptor(offlineManager, first))
            .metadata(Value.valueOf(metadataMap))
            .acceptExpired(true)
            .networkRestriction(NetworkRestriction.NONE)
            .build();
        tileStore.loadTileRegion(workingArea.getZoneCode(), options,
            progress -> Timber.d(workingArea.getZoneCode() + "onProgress " + String.valueOf(progress)),
            result -> {
              completedCount.incrementAndGet();
              Timber.d(workingArea.getZoneCode() + "Download region completed " + completedCount.get() + " of " + list.size());
              // completedCount is shared by all result callbacks: with 3 areas the first two
              // completions call onProgress(1, 3) and onProgress(2, 3), and the third calls
              // onFinish.
              if (completedCount.get() == list.size())
                callback.onFinish();
              else
                callback.onProgress(completedCount.get(), list.size());
            }
        );
        if (first) first = false;
      }
    }
  }

  /**
   * Removes each listed region by its stored region id. The outcome of each removal is only logged
   * and is not reported to the caller.
   */
  public static void deleteOfflineRegions(List<OfflineRegionInformation> list) {
    TileStore tileStore = TileStore.create();
    for (OfflineRegionInformation information : list) {
      tileStore.removeTileRegion(information.getRegionId(),
          result -> {
            if (result.isValue())
              Timber.d("deleted " + information.getZoneCode() + "-" + information.getZoneName() + "-" + information.getRegionId());
            else
              Timber.w("error deleting %s", information.getZoneCode());
          });
    }
  }

  public interface DownloadOfflineRegionsCallback {
    void onFinish();

    /**
     * completed is the number of regions that have finished loading so far, and total is the
     * number requested.
     */
    void onProgress(int completed, int total);
  }

  public interface AllOfflineRegionsCallback {
    void onLoaded(List<OfflineRegionInformation> list);
  }
}
