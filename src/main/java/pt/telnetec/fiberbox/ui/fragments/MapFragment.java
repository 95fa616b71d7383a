/*
 * Shows a Mapbox map of the chambers in the selected working area and lets the user place the
 * adding marker, move the marker of the chamber being edited, and measure the distance between two
 * points. onCreateView reads the arguments and starts an asynchronous style load. onMapReady then
 * creates the annotation managers and the gesture and location plugins, installs the tap handlers,
 * loads the area's chambers through reloadPoints and sets the starting camera. Moving a marker
 * takes two taps: tapping a marker records it in typeMarkerPicked and enlarges it, and the next
 * map tap moves it there and clears the pick. The host activity hears of each placed or moved
 * adding or editing marker through OnPickedLocationChanged.
 */
package pt.telnetec.fiberbox.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraBoundsOptions;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.CameraState;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.plugin.annotation.generated.OnPointAnnotationClickListener;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions;
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotation;
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationOptions;
import com.mapbox.maps.plugin.gestures.GesturesPlugin;
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin;
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener;
import com.mapbox.maps.viewannotation.ViewAnnotationManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.FiberApplication;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.configs.Configs;
import pt.telnetec.fiberbox.data.objects.ChamberShort;
import pt.telnetec.fiberbox.data.responses.ComboBox;
import pt.telnetec.fiberbox.data.responses.WorkingArea;
import pt.telnetec.fiberbox.managers.DataManager;
import pt.telnetec.fiberbox.ui.activities.ChamberActivity;
import pt.telnetec.fiberbox.ui.adapters.PointsInfoWindowAdapter;
import pt.telnetec.fiberbox.utils.MapBoxWrapper;
import pt.telnetec.fiberbox.utils.MapUtils;
import pt.telnetec.fiberbox.utils.Utils;

import timber.log.Timber;

public class MapFragment extends Fragment {

    private static final String ARG_FOCUS_LATITUDE = "focus_latitude";
    private static final String ARG_FOCUS_LONGITUDE = "focus_longitude";
    private static final String ARG_EDITING_ID = "editing_id";
    private static final String ARG_IS_ADDING_MARKER = "is_adding_marker";
    private static final String ARG_CAN_LAUNCH_DETAILS = "can_launch_details";
    private static final String ARG_CAN_MOVE = "can_move";
    private static final String ARG_CAMERA_POSITION = "camera_position";

    private static final String INTERACTIVE_LAYER_ID = "interactive";
    private static final String CHAMBERS_LAYER_ID = "chambers";
    /**
     * Icon size of a picked marker; stopMarkerPicked sets it back to 1.0.
     */
    private static final double SELECTED_MARKER_SCALE = 2.0;

    /**
     * editingId INVALID_ID means no chamber is being edited. A focus of -1/-1 means no fixed
     * focus: the map then follows the first device position instead.
     */
    public static Fragment newInstance(WorkingArea area, boolean isAddingMarker, boolean canLaunchDetails, int editingId, double focusLatitude, double focusLongitude, boolean canMove) {
        Bundle args = new Bundle();
        args.putSerializable(Constants.EXTRA_WORKING_AREA, area);
        args.putBoolean(ARG_IS_ADDING_MARKER, isAddingMarker);
        args.putBoolean(ARG_CAN_LAUNCH_DETAILS, canLaunchDetails);
        args.putInt(ARG_EDITING_ID, editingId);
        args.putDouble(ARG_FOCUS_LATITUDE, focusLatitude);
        args.putDouble(ARG_FOCUS_LONGITUDE, focusLongitude);
        args.putBoolean(ARG_CAN_MOVE, canMove);
        Fragment fragment = new MapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens in adding mode with no focus and with details disabled. onMapReady applies the saved
     * camera and places the adding marker at its center. ARG_CAN_MOVE is not stored, so
     * onCreateView falls back to true.
     */
    public static Fragment newInstance(WorkingArea areaCode, CameraState cameraPosition) {
        Bundle args = new Bundle();
        args.putSerializable(Constants.EXTRA_WORKING_AREA, areaCode);
        args.putBoolean(ARG_IS_ADDING_MARKER, true);
        args.putBoolean(ARG_CAN_LAUNCH_DETAILS, false);
        args.putInt(ARG_EDITING_ID, Constants.INVALID_ID);
        args.putDouble(ARG_FOCUS_LATITUDE, -1);
        args.putDouble(ARG_FOCUS_LONGITUDE, -1);
        args.putSerializable(ARG_CAMERA_POSITION, cameraPosition);

        Fragment fragment = new MapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.mp_map)
    MapView mapView;
    @BindView(R.id.cv_info)
    View infoCard;
    @BindView(R.id.tv_info)
    TextView infoText;
    @BindView(R.id.cv_network_issue)
    View networkCard;

    private Unbinder unbinder;

    private WorkingArea selectedWorkingArea;
    private DataManager dataManager;
    /**
     * Stays -1 until reloadPoints first runs; onResume compares it with the data manager's latest
     * timestamp to decide whether to reload.
     */
    private long currentDataTimestamp = -1;
    private ComboBox statusToText;

    private int editingId = Constants.INVALID_ID;
    private boolean canLaunchDetails = true;
    private MapboxMap map;
    private double focusLatitude = -1;
    private double focusLongitude = -1;
    private PointAnnotation addingMarker;
    private PointAnnotation measureMarkerA;
    private PointAnnotation measureMarkerB;
    private PolylineAnnotation measureLine;
    private PointAnnotationManager interactivePointAnnotationManager;
    private PolylineAnnotationManager polylineAnnotationManager;
    /**
     * Says which marker the next map tap moves: 0 none, 1 measure marker A, 2 measure marker B, 3
     * the adding marker, 4 the editing chamber's marker.
     */
    private int typeMarkerPicked = 0;
    private boolean isMeasuring;
    private boolean isAddingMarker = false;
    private boolean autoAdded = false; //To be used on first load (it should move map to added marker)
    private PointsInfoWindowAdapter adapter;
    private PointAnnotation editingMarker;
    private GesturesPlugin gesturesPlugin;
    private ViewAnnotationManager viewAnnotationManager;
    private PointAnnotationManager pointAnnotationManager;
    private LocationComponentPlugin locationPlugin;
    /**
     * Created only when no fixed focus is given; it removes itself after the first fix.
     */
    private OnIndicatorPositionChangedListener locationListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        unbinder = ButterKnife.bind(this, view);

        FiberApplication app = (FiberApplication) getActivity().getApplication();
        dataManager = app.getDataManager();
        // Stays true when there are no arguments or ARG_CAN_MOVE was not stored.
        boolean canMove = true;
        if (getArguments() != null) {
            selectedWorkingArea = (WorkingArea) getArguments().getSerializable(Constants.EXTRA_WORKING_AREA);
            isAddingMarker = getArguments().getBoolean(ARG_IS_ADDING_MARKER);
            editingId = getArguments().getInt(ARG_EDITING_ID, Constants.INVALID_ID);
            canLaunchDetails = getArguments().getBoolean(ARG_CAN_LAUNCH_DETAILS);
            focusLatitude = getArguments().getDouble(ARG_FOCUS_LATITUDE, -1);
            focusLongitude = getArguments().getDouble(ARG_FOCUS_LONGITUDE, -1);
            canMove = getArguments().getBoolean(ARG_CAN_MOVE, true);
        }

        // Both coordinates at -1 is the no-focus setting used by the second newInstance; only then
        // does the map center on the device.
        if (focusLatitude == -1 && focusLongitude == -1) {
            locationListener = new OnIndicatorPositionChangedListener() {
                @Override
                public void onIndicatorPositionChanged(Point point) {
                    Timber.d("onLocationChanged location=" + point + ";alreadyHaveMarker=" + (addingMarker != null));
                    // In adding mode, an autoAdded marker (placed at the saved camera center) is
                    // deleted and made again at the device position. A marker the user placed or
                    // moved is left where it is, and the camera does not move. Outside adding mode
                    // the camera only eases to the device.
                    if (isAddingMarker) {
                        if (autoAdded) {
                            autoAdded = false;
                            interactivePointAnnotationManager.delete(addingMarker);
                            addingMarker = null;
                        }
                        if (addingMarker == null) {
                            addAddingMarker(point);
                            MapBoxWrapper.easeTo(map, point);
                        }
                    } else MapBoxWrapper.easeTo(map, point);
                    // Runs once: after the first fix the map no longer follows the device, so the
                    // user can pan freely.
                    locationPlugin.removeOnIndicatorPositionChangedListener(this);
                }
            };
        }

        final boolean finalCanMove = canMove;
        // The style loads asynchronously. Everything that needs the map, including the annotation
        // manager the location listener uses, is set up in onMapReady.
        mapView.getMapboxMap().loadStyleUri(Configs.MAP_STYLE, style -> {
            onMapReady(style, mapView.getMapboxMap(), finalCanMove, canLaunchDetails);
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // The listener is still registered if no position fix arrived before the view was
        // destroyed.
        if (locationPlugin != null && locationListener != null) {
            locationPlugin.removeOnIndicatorPositionChangedListener(locationListener);
        }
    }

    private void updateNetworkIndicator() {
        networkCard.setVisibility(Utils.hasNetworkConnection(getContext()) ? View.GONE : View.VISIBLE);
    }


    /**
     * Before the map is ready this only stores the area; onMapReady calls it again with the stored
     * value.
     */
    public void updateSelectedWorkingArea(WorkingArea workingArea) {
        selectedWorkingArea = workingArea;

        if (map != null) {
            // Point.fromLngLat takes longitude first, so the area's longitude goes before its
            // latitude.
            map.setCamera(new CameraOptions.Builder()
                    .center(Point.fromLngLat(
                            selectedWorkingArea.getLongitude(),
                            selectedWorkingArea.getLatitude()))
                    .zoom(Configs.DEFAULT_MAP_ZOOM)
                    .build());

            reloadPoints();
        }
    }

    /**
     * stopMeasuring runs first so the measure fields are nulled and their markers deleted before
     * deleteAll clears the interactive layer. The adding marker is made again where it was.
     */
    private void reloadPoints() {
        stopMeasuring();

        pointAnnotationManager.deleteAll();
        interactivePointAnnotationManager.deleteAll();
        if (addingMarker != null)
            addingMarker = interactivePointAnnotationManager.create(new PointAnnotationOptions()
                    .withPoint(addingMarker.getPoint())
                    .withIconImage(MapUtils.MARKER_ADD)
                    .withIconAnchor(IconAnchor.BOTTOM));

        statusToText = dataManager.getComboBox(Constants.COMBO_BOX_STATUS);
        // The adapter uses this chamber-to-marker map to find a marker by chamber id for findPoint
        // and to build info windows.
        Map<ChamberShort, PointAnnotation> chamberShortPointAnnotationMap = new HashMap<>();
        for (ChamberShort chamberShort : dataManager.getChambersShort(selectedWorkingArea.getZoneCode())) {
            PointAnnotation marker = pointAnnotationManager
                    .create(MapUtils.chamberToMarker(chamberShort, statusToText, getContext()));
            chamberShortPointAnnotationMap.put(chamberShort, marker);
            // Keeps the marker of the chamber being edited, so it can be picked as type 4 and used
            // as the start of a measurement.
            if (chamberShort.getId() == editingId) editingMarker = marker;
        }

        // Storing the timestamp here lets onResume skip the reload when the data has not changed.
        currentDataTimestamp = dataManager.getLatestDataTimestamp();
        adapter.setChamberShortToMarkerMap(chamberShortPointAnnotationMap);
    }

    public void findPoint(String id) {
        // Searches the map built by reloadPoints, so nothing is found before the map has loaded.
        PointAnnotation marker = adapter.findMarkerById(id);
        if (marker != null) {
            pointAnnotationManager.selectAnnotation(marker);
            MapBoxWrapper.easeTo(map, marker.getPoint());
        } else {
            Toast.makeText(getActivity(), getString(R.string.find_point_unknown, id), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * map is set only in onMapReady, so this must not be called before the style has loaded.
     */
    public CameraState getCameraPosition() {
        return map.getCameraState();
    }

    /**
     * Fills the first free slot, A and then B. It returns false once both exist, which tells the
     * map tap handler to move a picked marker instead.
     */
    private boolean addMeasurePoint(Point point) {
        if (measureMarkerA == null) {
            measureMarkerA = interactivePointAnnotationManager.create(new PointAnnotationOptions()
                    .withPoint(point)
                    .withIconImage(MapUtils.MARKER_DEFAULT)
                    .withIconAnchor(IconAnchor.BOTTOM));

            return true;
        } else if (measureMarkerB == null) {
            measureMarkerB = interactivePointAnnotationManager.create(new PointAnnotationOptions()
                    .withPoint(point)
                    .withIconImage(MapUtils.MARKER_DEFAULT)
                    .withIconAnchor(IconAnchor.BOTTOM));

            return true;
        } else return false;
    }

    /**
     * Does nothing when no marker is picked (type 0). Each case clears the pick after moving. Only
     * the adding and editing markers are reported to the activity; the measure markers are not.
     */
    private void moveMarkerPicked(Point point) {
        switch (typeMarkerPicked) {
            case 1:
                measureMarkerA.setPoint(point);
                stopMarkerPicked();
                break;
            case 2:
                measureMarkerB.setPoint(point);
                stopMarkerPicked();
                break;
            case 3:
                addingMarker.setPoint(point);
                // A marker the user moved is kept when the first position fix arrives.
                autoAdded = false;
                if (getActivity() instanceof OnPickedLocationChanged)
                    ((OnPickedLocationChanged) getActivity()).pickedLocationChanged(point);
                stopMarkerPicked();
                break;
            case 4:
                editingMarker.setPoint(point);
                if (getActivity() instanceof OnPickedLocationChanged)
                    ((OnPickedLocationChanged) getActivity()).pickedLocationChanged(point);
                stopMarkerPicked();
                break;
        }
    }

    /**
     * Draws a new line each time instead of moving the old one, then shows the straight-line
     * distance from Location.distanceTo in meters. For example, two points 0.001 degrees of
     * latitude apart show about 111 m.
     */
    private void measurePoints() {
        if (measureMarkerA != null && measureMarkerB != null) {
            if (measureLine != null)
                polylineAnnotationManager.delete(measureLine);
            measureLine = polylineAnnotationManager.create(new PolylineAnnotationOptions()
                    .withPoints(Arrays.asList(measureMarkerA.getPoint(), measureMarkerB.getPoint()))
                    .withLineWidth(Utils.convertDpToPixel(1, getContext())));
            Location pointA = new Location("point A");
            pointA.setLatitude(measureMarkerA.getPoint().latitude());
            pointA.setLongitude(measureMarkerA.getPoint().longitude());
            Location pointB = new Location("point B");
            pointB.setLatitude(measureMarkerB.getPoint().latitude());
            pointB.setLongitude(measureMarkerB.getPoint().longitude());
            float distance = pointA.distanceTo(pointB);
            infoText.setText(getString(R.string.measure_info_distance, distance));
        }
    }

    /**
     * When a marker is on screen, both measure points are placed at once. A goes on the marker and
     * B is shifted in latitude by the configured offset, so a reading appears at once and later
     * taps move picked markers. With no marker, A and B come from the next two map taps.
     */
    public void startMeasuring() {
        isMeasuring = true;
        infoText.setText(R.string.measure_info_starting);
        infoCard.setVisibility(View.VISIBLE);
        if (isAddingMarker && addingMarker != null) {
            addMeasurePoint(addingMarker.getPoint());
            addMeasurePoint(Point.fromLngLat(
                    addingMarker.getPoint().longitude(),
                    addingMarker.getPoint().latitude() + Configs.ADD_MEASURE_MARKER_OFFSET));
            measurePoints();
        } else if (editingMarker != null) {
            addMeasurePoint(editingMarker.getPoint());
            addMeasurePoint(Point.fromLngLat(
                    editingMarker.getPoint().longitude(),
                    editingMarker.getPoint().latitude() + Configs.EDIT_MEASURE_MARKER_OFFSET));
            measurePoints();
        }
    }

    /**
     * Also called by reloadPoints and after the details screen is launched. It hides the info card
     * and clears any pick.
     */
    public void stopMeasuring() {
        isMeasuring = false;
        if (measureMarkerA != null) {
            interactivePointAnnotationManager.delete(measureMarkerA);
            measureMarkerA = null;
        }
        if (measureMarkerB != null) {
            interactivePointAnnotationManager.delete(measureMarkerB);
            measureMarkerB = null;
        }
        if (measureLine != null) {
            polylineAnnotationManager.delete(measureLine);
            measureLine = null;
        }
        infoCard.setVisibility(View.GONE);
        // Runs after the measure fields are nulled, so a picked measure marker just resets the
        // pick to 0 with no update call.
        stopMarkerPicked();
    }

    /**
     * Only one marker is picked at a time, so an earlier pick is shrunk back first. Type 4 goes
     * through the chambers manager because the editing marker was created there.
     */
    private void startMarkerPicked(int type) {
        if (typeMarkerPicked != 0) {
            stopMarkerPicked();
        }

        typeMarkerPicked = type;
        PointAnnotation marker;
        PointAnnotationManager manager;
        if (type == 1) {
            marker = measureMarkerA;
            manager = interactivePointAnnotationManager;
        } else if (type == 2) {
            marker = measureMarkerB;
            manager = interactivePointAnnotationManager;
        } else if (type == 3) {
            marker = addingMarker;
            manager = interactivePointAnnotationManager;
        } else if (type == 4) {
            marker = editingMarker;
            manager = pointAnnotationManager;
        } else return;
        // setIconSize changes only the annotation object; manager.update shows the change on the
        // map.
        marker.setIconSize(SELECTED_MARKER_SCALE);
        manager.update(marker);
    }

    private void stopMarkerPicked() {
        PointAnnotation marker;
        PointAnnotationManager manager;
        if (typeMarkerPicked == 1) {
            marker = measureMarkerA;
            manager = interactivePointAnnotationManager;
        } else if (typeMarkerPicked == 2) {
            marker = measureMarkerB;
            manager = interactivePointAnnotationManager;
        } else if (typeMarkerPicked == 3) {
            marker = addingMarker;
            manager = interactivePointAnnotationManager;
        } else if (typeMarkerPicked == 4) {
            marker = editingMarker;
            manager = pointAnnotationManager;
        } else return;

        if (marker != null) {
            marker.setIconSize(1.0);
            manager.update(marker);
        }
        typeMarkerPicked = 0;
    }

    public boolean isMeasuring() {
        return isMeasuring;
    }

    /**
     * Creates the marker and tells the activity only when no marker exists. A false return tells
     * the tap handler to try moving a picked marker instead.
     */
    private boolean addAddingMarker(Point point) {
        if (addingMarker == null) {
            addingMarker = interactivePointAnnotationManager
                    .create(new PointAnnotationOptions()
                            .withPoint(point)
                            .withIconImage(MapUtils.MARKER_ADD)
                            .withIconAnchor(IconAnchor.BOTTOM));
            if (getActivity() instanceof OnPickedLocationChanged)
                ((OnPickedLocationChanged) getActivity()).pickedLocationChanged(point);

            return true;
        } else return false;
    }


    @Override
    public void onResume() {
        super.onResume();

        updateNetworkIndicator();
        getActivity().registerReceiver(receiver, filter);
        Timber.d("currentDataTimestamp=" + currentDataTimestamp + ";latestDataTimestamp=" + dataManager.getLatestDataTimestamp());
        // -1 means the points were never loaded, because the map is still being set up and
        // onMapReady will load them.
        if (currentDataTimestamp != -1 && currentDataTimestamp != dataManager.getLatestDataTimestamp()) {
            Timber.d("Data changed. Reloading");
            reloadPoints();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver works only while the fragment
        // is resumed.
        getActivity().unregisterReceiver(receiver);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNetworkIndicator();
        }
    };
    /**
     * Each connectivity change broadcast updates the network card.
     */
    private final IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

    /**
     * The order matters. The managers must exist before the location listener and the tap handlers
     * use them. updateSelectedWorkingArea runs before the camera arguments are read, so a saved
     * camera or a focus point replaces the area's center.
     */
    private void onMapReady(Style style, MapboxMap map, boolean canMove, boolean canLaunchDetails) {
        MapUtils.loadImagesInStyle(style, requireContext());
        this.map = map;

        interactivePointAnnotationManager = MapBoxWrapper.createPointManager(mapView, INTERACTIVE_LAYER_ID, null);
        pointAnnotationManager = MapBoxWrapper.createPointManager(mapView, CHAMBERS_LAYER_ID, INTERACTIVE_LAYER_ID);
        polylineAnnotationManager = MapBoxWrapper.createPolylineManager(mapView);

        viewAnnotationManager = MapBoxWrapper.getViewAnnotationManager(mapView);
        gesturesPlugin = MapBoxWrapper.createGesturesManager(mapView);
        locationPlugin = MapBoxWrapper.getLocation(mapView);

        // The details callback opens ChamberActivity in view mode for the tapped chamber id and
        // ends any measurement.
        adapter = new PointsInfoWindowAdapter(
                viewAnnotationManager,
                canLaunchDetails,
                id -> {
                    startActivity(ChamberActivity.newInstance(getContext(), selectedWorkingArea, id, Constants.VIEW_MODE.VIEW.ordinal()));
                    stopMeasuring();
                });

        // When canMove is false, pitch, rotate and scroll gestures are turned off; zoom gestures
        // are not changed.
        gesturesPlugin.updateSettings(settings -> {
            Timber.d("update gesture settings canMove=%s", canMove);
            settings.setPitchEnabled(canMove);
            settings.setRotateEnabled(canMove);
            settings.setScrollEnabled(canMove);

            return null;
        });

        if (locationListener != null)
            locationPlugin.addOnIndicatorPositionChangedListener(locationListener);

        locationPlugin.updateSettings(locationComponentSettings -> {
            locationComponentSettings.setEnabled(true);
            locationComponentSettings.setPulsingEnabled(true);

            return null;
        });

        // Limits zoom-in to FOCUS_POINT_MAP_ZOOM, the zoom used for a focus point.
        this.map.setBounds(new CameraBoundsOptions.Builder().maxZoom(Configs.FOCUS_POINT_MAP_ZOOM).build());

        // Shared by both annotation managers: picks interactive markers, otherwise shows the chamber info window
        OnPointAnnotationClickListener clickListener = annotation -> {
            // While an info window is open, a tap on an annotation only closes it. Otherwise
            // identity checks against the stored markers decide which pick type the annotation
            // gets.
            if (adapter.hasInfoWindow()) adapter.clearInfoWindow();
            else if (annotation == measureMarkerA) startMarkerPicked(1);
            else if (annotation == measureMarkerB) startMarkerPicked(2);
            else if (annotation == addingMarker) startMarkerPicked(3);
            else if (annotation == editingMarker) startMarkerPicked(4);
            else adapter.showInfoWindow(annotation);
            return true;
        };
        interactivePointAnnotationManager.addClickListener(clickListener);
        pointAnnotationManager.addClickListener(clickListener);

        // A tap first closes any open info window. While measuring, it places A or B, or else
        // moves the picked marker, or in adding mode creates the adding marker if none exists; the
        // distance is then redrawn. For example, the first tap places A (no line yet), the second
        // places B and shows the distance, and a third tap with nothing picked changes nothing. In
        // adding mode the marker is created if it is missing and otherwise moved only if picked.
        // While editing, the picked editing marker is moved. Any other tap returns false, so it is
        // not handled here.
        gesturesPlugin.addOnMapClickListener(point -> {
            if (adapter.hasInfoWindow()) {
                adapter.clearInfoWindow();
                return true;
            }

            if (isMeasuring) {
                if (!addMeasurePoint(point)) {
                    if (typeMarkerPicked == 0) {
                        if (isAddingMarker)
                            addAddingMarker(point);
                    } else {
                        moveMarkerPicked(point);
                    }
                }
                measurePoints();
            } else if (isAddingMarker) {
                if (!addAddingMarker(point))
                    moveMarkerPicked(point);
            } else if (editingId != Constants.INVALID_ID) {
                moveMarkerPicked(point);
            } else return false;
            return true;
        });

        // Centers the map on the area and loads its chambers.
        if (selectedWorkingArea != null) {
            updateSelectedWorkingArea(selectedWorkingArea);
        }

        // A saved camera takes precedence over a focus point. autoAdded is set before the marker
        // is placed, so the first position fix moves the marker to the device.
        if (getArguments() != null && getArguments().containsKey(ARG_CAMERA_POSITION)) {
            autoAdded = true;
            CameraState cameraState = (CameraState) getArguments().getSerializable(ARG_CAMERA_POSITION);
            this.map.setCamera(MapUtils.toCameraOptions(cameraState));

            addAddingMarker(cameraState.getCenter());
        } else if (focusLatitude != -1 && focusLongitude != -1) {
            this.map.setCamera(new CameraOptions.Builder()
                    .center(Point.fromLngLat(focusLongitude, focusLatitude))
                    .zoom(Configs.FOCUS_POINT_MAP_ZOOM)
                    .build());
            if (isAddingMarker)
                addAddingMarker(Point.fromLngLat(focusLongitude, focusLatitude));
        }
    }

    public Location getMyPosition() {
        return null;
    }

    /**
     * The host activity implements this to learn where the adding or editing marker was placed;
     * each call is guarded by instanceof, so hosts that don't implement it are skipped.
     */
    public interface OnPickedLocationChanged {
        void pickedLocationChanged(Point location);
    }
}
