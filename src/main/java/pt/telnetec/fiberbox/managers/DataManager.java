/*
 * Sits between callers, the local database, the server API and Mapbox: it reads and writes
 * chambers, working areas and combo values through one DBHelper, and it handles EventBus messages
 * on background threads. A successful Configuration is stored and then starts synchronizeMaps,
 * which compares the stored offline regions with the working areas, downloads the missing ones,
 * deletes the rest and posts progress and ConfigurationFinished events. A SynchronizeRequest sends
 * its chambers one by one through sendChamber and stops at the first error code.
 * latestDataTimestamp starts at construction time and is set to the current time by each local
 * write and by each chamber the server accepts.
 */
package pt.telnetec.fiberbox.managers;

import android.content.Context;
import android.text.TextUtils;

import com.mapbox.geojson.Point;
import com.mapbox.search.MapboxSearchSdk;
import com.mapbox.search.ResponseInfo;
import com.mapbox.search.ReverseGeoOptions;
import com.mapbox.search.SearchCallback;
import com.mapbox.search.SearchEngineSettings;
import com.mapbox.search.result.SearchResult;
import com.mapbox.search.result.SearchResultType;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.access.DBHelper;
import pt.telnetec.fiberbox.data.objects.ArchivedChamber;
import pt.telnetec.fiberbox.data.objects.CableDiameter;
import pt.telnetec.fiberbox.data.objects.ChamberComplete;
import pt.telnetec.fiberbox.data.objects.ChamberShort;
import pt.telnetec.fiberbox.data.objects.OfflineRegionInformation;
import pt.telnetec.fiberbox.data.responses.ChamberSendResponse;
import pt.telnetec.fiberbox.data.responses.ComboBox;
import pt.telnetec.fiberbox.data.responses.Configuration;
import pt.telnetec.fiberbox.data.responses.ImageUploadResponse;
import pt.telnetec.fiberbox.data.responses.WorkingArea;
import pt.telnetec.fiberbox.events.ConfigurationEvents;
import pt.telnetec.fiberbox.events.FiberboxAPIService;
import pt.telnetec.fiberbox.events.GeocodingEvents;
import pt.telnetec.fiberbox.events.SynchronizeEvents;
import pt.telnetec.fiberbox.utils.CollectionsUtils;
import pt.telnetec.fiberbox.utils.FileNameUtils;
import pt.telnetec.fiberbox.utils.KotlinUtils;

import timber.log.Timber;

/**
 * The DataManager is responsible for managing the data stored in the local database (DBHelper),
 * offline maps (MapBox) and handling the data from the server (Configuration and ChamberSendResponse).
 * <br/><br/>
 * Handles the following events:<br/>
 * <ul>
 * <li>ConfigurationEvents.UpdateOfflineAreasRequest - update the offline map fragments</li>
 * <li>Configuration - handles the configuration response and updates the entire DB</li>
 * <li>SynchronizeRequest - performs synchronization of the given chambers with the server</li>
 * <li>Request - reverse geocoding for a given latitude and longitude</li>
 * </ul>
 * <br/>
 */
public class DataManager {

    private final EventBus eventBus = EventBus.getDefault();
    private final Context context;
    private final DBHelper dbHelper;
    /**
     * Milliseconds since the epoch of the last change made through this manager, read through
     * getLatestDataTimestamp.
     */
    private long latestDataTimestamp;
    /**
     * Formats creation and edit times in the yyyy-MM-dd HH:mm:ss pattern in the device's default
     * time zone.
     */
    private DateFormat SERVER_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DataManager(Context context) {
        Timber.d("creating datamanager " + this + ", registered?" + eventBus.isRegistered(this));
        eventBus.register(this);
        this.context = context;
        this.dbHelper = new DBHelper(context);
        this.latestDataTimestamp = System.currentTimeMillis();
    }

    public long getLatestDataTimestamp() {
        return latestDataTimestamp;
    }

    public List<WorkingArea> getWorkingAreas() {
        return dbHelper.getWorkingAreas();
    }

    public WorkingArea getWorkingArea(String code) {
        // The undefined working area code has no row in the database, so it maps to a working area
        // built by Constants.
        if (TextUtils.equals(code, Constants.UNDEFINED_WORKING_AREA_CODE))
            return Constants.getUndefinedWorkingArea(context);
        return dbHelper.getWorkingArea(code);
    }

    public ChamberComplete getChamberComplete(int id, String username) {
        return dbHelper.getChamberComplete(id, username);
    }

    public List<ArchivedChamber> getArchivedChambers() {
        return dbHelper.getArchivedChambersShort();
    }

    public List<ChamberShort> getChambersShort(String defaultWorkingArea) {
        return dbHelper.getChambersShort(defaultWorkingArea);
    }

    public List<ChamberShort> getLocalChambersShort() {
        return dbHelper.getLocalChambersShort();
    }

    public void clearLocalChambers() {
        this.latestDataTimestamp = System.currentTimeMillis();
        dbHelper.clearLocalChambers();
    }

    public void deleteChamber(int id) {
        this.latestDataTimestamp = System.currentTimeMillis();
        dbHelper.deleteChamber(id);
    }

    /**
     * Turns the chamber into a local draft assigned to the stored user id, records the stored
     * username and the current time as creator and creation time, and inserts it. The caller's
     * object is changed in place.
     */
    public void insertLocalChamber(ChamberComplete c) {
        Timber.d("Inserting new chamber, id=%s", c.getId());
        latestDataTimestamp = System.currentTimeMillis();
        c.setLocal(true);
        c.setAssignedTo(AuthenticationManager.getUserId(context));
        c.setStatus(Constants.STATUS_DRAFT);
        c.setCreatedBy(AuthenticationManager.getUsername(context));
        c.setCreatedTime(SERVER_DATE_FORMAT.format(new Date()));
        dbHelper.insertChamber(c);
    }

    /**
     * Works like insertLocalChamber but records the editor and edit time and leaves the creator
     * fields as they are. The status is set to draft every time, whatever the chamber's earlier
     * status.
     */
    public void updateChamber(ChamberComplete c) {
        latestDataTimestamp = System.currentTimeMillis();
        c.setLocal(true);
        c.setAssignedTo(AuthenticationManager.getUserId(context));
        c.setStatus(Constants.STATUS_DRAFT);
        c.setEditBy(AuthenticationManager.getUsername(context));
        c.setEditTime(SERVER_DATE_FORMAT.format(new Date()));
        dbHelper.updateChamber(c);
    }

    public ComboBox getComboBox(String name) {
        return dbHelper.getComboBox(name);
    }

    /**
     * Wraps each value of the named combo box in a CableDiameter, keeping their order, so an empty
     * combo gives an empty list.
     */
    public List<CableDiameter> getCableDiameterCombo(String name) {
        ComboBox comboBox = dbHelper.getComboBox(name);
        List<CableDiameter> cableDiameters = new ArrayList<>();
        for (ComboBox.Value value : comboBox.getValues())
            cableDiameters.add(new CableDiameter(value));
        return cableDiameters;
    }

    public boolean hasConfiguration() {
        return dbHelper.hasConfiguration();
    }

    /**
     * Matches stored offline regions to working areas by exact equality of latitude and longitude.
     * Each working area without a region is queued for download, and each matched region is
     * removed from information, so what is left there afterwards are regions with no working area,
     * which are deleted. Example: areas A and B with stored regions for B and C give download A
     * and delete C.
     */
    private void synchronizeMaps() {
        MapBoxUtils.getAllOfflineRegionsLoaded(information -> {
            Timber.d("synchronizeMaps onLoaded %s", information);
            CollectionsUtils.Comparator<OfflineRegionInformation, WorkingArea> comparator
                    = (OfflineRegionInformation offlineRegion, WorkingArea zone) ->
                offlineRegion.getLatitude() == zone.getLatitude() && offlineRegion.getLongitude() == zone.getLongitude();
            List<WorkingArea> downloadOfflineRegions = new ArrayList<>();
            List<WorkingArea> zones = getWorkingAreas();
            // The undefined working area is appended so that its map region is kept or downloaded
            // like any other area.
            zones.add(Constants.getUndefinedWorkingArea(context));
            for (WorkingArea workingArea : zones) {
                int index = CollectionsUtils.indexOf(information, workingArea, comparator);
                if (index == -1) downloadOfflineRegions.add(workingArea);
                else information.remove(index);
            }
            Timber.d("To load=" + downloadOfflineRegions + "; to delete=" + information);
            // Download and deletion are started one after the other without waiting for each
            // other, and ConfigurationFinished reports the end of the downloads only.
            MapBoxUtils.downloadWorkingAreas(downloadOfflineRegions, context, new MapBoxUtils.DownloadOfflineRegionsCallback() {
                @Override
                public void onFinish() {
                    Timber.d("onFinish");
                    eventBus.post(new ConfigurationEvents.ConfigurationFinished(true, -1));
                }

                @Override
                public void onProgress(int completed, int numResources) {
                    Timber.d("onProgress");
                    // Posts how many regions are still to download, e.g. 2 of 5 finished gives 3.
                    eventBus.post(new ConfigurationEvents.ConfigurationProgress(numResources - completed));
                }
            });
            MapBoxUtils.deleteOfflineRegions(information);
        });
    }

    /**
     * Submits the chamber to the server.
     * Updates the images before committing the chamber with the server's temporary filenames.
     * Updates chambers in our local database according to the server's response.
     *
     * @param c the chamber.
     * @return -1 if the operation was successful, an error code otherwise.
     */
    private int sendChamber(ChamberComplete c) {
        // i counts the images handled so far, so each SynchronizeUpdated carries how many remain:
        // 3 images post 3, 2 and 1, then 0 before the chamber itself is sent.
        int i = 0;
        try {
            String userId = AuthenticationManager.getUserId(context);
            for (String image : c.getImages()) {
                eventBus.post(new SynchronizeEvents.SynchronizeUpdated(c.getImages().size() - i));
                // Only entries that contain a slash and do not start with http:/ are uploaded from
                // disk. Other entries are sent unchanged.
                if (image.contains("/") && !image.startsWith("http:/")) {
                    Timber.d("fileNameProcessed=%s", image);
                    File imgFile = new File(image);
                    // A missing file is only logged, and the chamber is still sent with that path.
                    if (imgFile.exists()) {
                        // The upload name is the part after the last slash, made unique for the
                        // user id. updateImage puts that name in place of the path, so the chamber
                        // sent below refers to the uploaded file.
                        String newName = FileNameUtils.makeFilenameUnique(image.substring(image.lastIndexOf("/") + 1), userId);
                        ImageUploadResponse imageResponse = FiberboxAPIService.uploadImage(context, newName, image, true);
                        c.updateImage(image, newName);
                        if (imageResponse == null) {
                            Timber.d("synchronize, problem");
                            // Returns UNKNOWN_ERROR_MESSAGE when the upload gives no response,
                            // when the chamber send gives no response, when a snapshot upload
                            // fails, or on any exception.
                            return Constants.UNKNOWN_ERROR_MESSAGE;
                        } else if (!imageResponse.isSuccess()) {
                            Timber.d("synchronize, failed response");
                            return imageResponse.getErrorMsg();
                        }
                    } else {
                        Timber.w("File does not exist %s", image);
                    }
                } else {
                    Timber.d("synchronize, local image=%s", image);
                }
                i++;
            }

            eventBus.post(new SynchronizeEvents.SynchronizeUpdated(0));
            // The status is set on the object before sending, so the server receives the chamber
            // as submitted.
            c.setStatus(Constants.STATUS_SUBMITTED);
            // The last argument is true when the chamber id is negative, which is the same case in
            // which the node id is read from the response below.
            ChamberSendResponse cResponse = FiberboxAPIService.sendChamber(context, c, c.getId() < 0);
            if (cResponse != null) {
                int nodeId = Constants.INVALID_ID;
                Timber.d("synchronize finished success?%s", cResponse.isSuccess());
                if (cResponse.isSuccess()) {
                    // Only chambers with a negative id take the node id from the response. For the
                    // others nodeId stays INVALID_ID, so their snapshots keep their file names.
                    if (c.getId() < 0)
                        nodeId = cResponse.getNodeId();
                    // &= does not short-circuit, so all four uploads run even after one fails, and
                    // snapshotsUploaded ends false if any of them failed.
                    boolean snapshotsUploaded = uploadSnapshotIfNeeded(c.getSnapshotAFile(), c.getId(), nodeId);
                    snapshotsUploaded &= uploadSnapshotIfNeeded(c.getSnapshotBFile(), c.getId(), nodeId);
                    snapshotsUploaded &= uploadSnapshotIfNeeded(c.getSnapshotCFile(), c.getId(), nodeId);
                    snapshotsUploaded &= uploadSnapshotIfNeeded(c.getSnapshotDFile(), c.getId(), nodeId);
                    // Archiving and the timestamp bump happen only once the chamber is accepted, so
                    // a failed chamber stays pending locally. An accepted chamber is archived even
                    // when a snapshot failed, since sending it again would add it twice, and
                    // UNKNOWN_ERROR_MESSAGE reports that failure.
                    dbHelper.archiveChamber(c);
                    latestDataTimestamp = System.currentTimeMillis();
                    return snapshotsUploaded ? -1 : Constants.UNKNOWN_ERROR_MESSAGE;
                } else {
                    return cResponse.getErrorMsg();
                }
            } else {
                Timber.d("synchronize failed %s", c);
            }
            // Reached only when sendChamber returned no response.
            return Constants.UNKNOWN_ERROR_MESSAGE;
        } catch (Exception e) {
            Timber.w(e, "Problem uploading chamber");
            return Constants.UNKNOWN_ERROR_MESSAGE;
        }
    }

    /**
     * Returns false only when the upload gives no response or an unsuccessful one.
     */
    private boolean uploadSnapshotIfNeeded(String snapshot, int chamberId, int newChamberId) {
        boolean uploaded = true;
        // A null or empty snapshot path means there is nothing to upload, and it counts as
        // uploaded.
        if (!TextUtils.isEmpty(snapshot)) {
            if (newChamberId != Constants.INVALID_ID) {
                // Every occurrence of the old id anywhere in the path is replaced: with chamberId
                // -5 and new id 120, snap_-5.jpg becomes snap_120.jpg. The file is renamed so that
                // the uploaded name carries the server's id.
                String newSnapshot = snapshot.replace(String.valueOf(chamberId), String.valueOf(newChamberId));
                File file = new File(snapshot);
                if (!file.exists()) {
                    Timber.w("File does not exist %s", snapshot);
                    return true;
                }
                boolean success = file.renameTo(new File(newSnapshot));
                // If the rename fails, the file is uploaded under its old name.
                if (success) snapshot = newSnapshot;
            }
            // The name sent to the server is the part of the path after the last slash.
            ImageUploadResponse response = FiberboxAPIService.uploadImage(context, snapshot.substring(snapshot.lastIndexOf("/") + 1), snapshot, false);
            uploaded = response != null && response.isSuccess();
        }
        Timber.d("Upload snapshot %s", snapshot);
        return uploaded;
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(ConfigurationEvents.UpdateOfflineAreasRequest request) {
        synchronizeMaps();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(Configuration configuration) {
        Timber.d("onMessage | New configuration available success=%s", configuration.isSuccess());
        // Storing and the start of map synchronization share one try, so an exception from either
        // is reported as ConfigurationFinished with UNKNOWN_ERROR_MESSAGE. A success is reported
        // later by the synchronizeMaps callbacks.
        if (configuration.isSuccess()) {
            try {
                dbHelper.storeConfiguration(configuration);
                synchronizeMaps();
            } catch (Exception e) {
                Timber.e(e, "problem handling configuration ");
                eventBus.post(new ConfigurationEvents.ConfigurationFinished(false, Constants.UNKNOWN_ERROR_MESSAGE));
            }
        } else {
            eventBus.post(new ConfigurationEvents.ConfigurationFinished(false, configuration.getErrorMsg()));
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(SynchronizeEvents.SynchronizeRequest request) {
        Timber.d("onMessage | synchronize request " + request.getChambers() + " " + this);
        // Chambers are sent in list order, each preceded by a SynchronizeUpdateChambers event with
        // its 1-based position and the total. The first result other than -1 is posted as the
        // failure code, the remaining chambers are not sent, and chambers accepted before it stay
        // archived.
        int recall;
        int i = 1;
        for (ChamberComplete c : request.getChambers()) {
            eventBus.post(new SynchronizeEvents.SynchronizeUpdateChambers(i, request.getChambers().size()));
            recall = sendChamber(c);
            if (recall != -1) {
                eventBus.post(new SynchronizeEvents.SynchronizeFinished(false, recall));
                return;
            }
            i++;
        }
        // Posted when every chamber returned -1, and also when the list is empty.
        eventBus.post(new SynchronizeEvents.SynchronizeFinished(true, -1));
    }


    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(GeocodingEvents.Request m) {
        Timber.d("onMessage | geocoding request %s", m);
        // Creates a new search engine for each request with the access token from resources. A
        // Response is posted only from onResults.
        MapboxSearchSdk.createSearchEngine(new SearchEngineSettings(context.getString(R.string.mapbox_access_token))).
                search(new ReverseGeoOptions(Point.fromLngLat(m.getLongitude(), m.getLatitude())),
                        new SearchCallback() {
                            @Override
                            public void onResults(List<? extends SearchResult> list, ResponseInfo responseInfo) {
                                String address = null, postcode = null, town = null,
                                        municipality = null, country = null;
                                // When several results share a type, the last one in the list
                                // wins, and a type that no result has stays null when it is passed
                                // to joinNotNull.
                                for (SearchResult searchResult : list) {
                                    if (searchResult.getTypes().contains(SearchResultType.ADDRESS))
                                        address = searchResult.getName();
                                    if (searchResult.getTypes().contains(SearchResultType.POSTCODE))
                                        postcode = searchResult.getName();
                                    if (searchResult.getTypes().contains(SearchResultType.PLACE))
                                        town = searchResult.getName();
                                    if (searchResult.getTypes().contains(SearchResultType.REGION))
                                        municipality = searchResult.getName();
                                    if (searchResult.getTypes().contains(SearchResultType.COUNTRY))
                                        country = searchResult.getName();
                                }
                                eventBus.post(new GeocodingEvents.Response(m.getLatitude(), m.getLongitude(), KotlinUtils.joinNotNull(address, postcode, town, municipality, country)));
                            }

                            @Override
                            public void onError(Exception e) {
                                // No Response is posted on error, so a subscriber waiting for this
                                // coordinate gets no reply.
                                Timber.w(e, "Exception doing reverse geocoding");
                            }
                        });
    }


}
