/*
 * Shows one info window over a tapped chamber marker on a Mapbox map and reports clicks on it with
 * the marker's title. The window text comes from the marker's JSON data, plus a chamber id line
 * when a cached ChamberShort matches the title. The caller owns the map of chambers to markers and
 * can swap it in, and both lookups walk its keys. Opening a window always closes the previous one
 * first.
 */
package pt.telnetec.fiberbox.ui.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mapbox.maps.ViewAnnotationAnchor;
import com.mapbox.maps.ViewAnnotationOptions;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;
import com.mapbox.maps.viewannotation.ViewAnnotationManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.ChamberShort;
import pt.telnetec.fiberbox.utils.MapUtils;

import timber.log.Timber;

public class PointsInfoWindowAdapter {
    public interface OnInfoWindowClicked {
        void onInfoWindowClicked(String title);
    }

    private final ViewAnnotationManager viewAnnotationManager;
    /**
     * The open window, or null; at most one exists at a time.
     */
    private View currentViewAnnotation;
    private OnInfoWindowClicked clickListener;
    /**
     * Decides whether each window shows the details label.
     */
    private final boolean allowViewDetails;

    // Caches the chambers so that map points can be associated with them
    private Map<ChamberShort, PointAnnotation> chamberShortToMarkerMap;

    public PointsInfoWindowAdapter(ViewAnnotationManager viewAnnotationManager, boolean allowViewDetails, OnInfoWindowClicked clickListener) {
        this.viewAnnotationManager = viewAnnotationManager;
        this.allowViewDetails = allowViewDetails;
        this.clickListener = clickListener;
        chamberShortToMarkerMap = new HashMap<>();
    }

    public void setChamberShortToMarkerMap(Map<ChamberShort, PointAnnotation> chamberShortToMarkerMap) {
        // The map is kept by reference, so later edits by the caller are seen by both lookups.
        this.chamberShortToMarkerMap = chamberShortToMarkerMap;
    }

    public void showInfoWindow(PointAnnotation marker) {
        clearInfoWindow();

        // The window sits at the marker's geometry, anchored at its bottom edge, shifted
        // vertically by the chamber icon height and tied to the marker's feature id.
        currentViewAnnotation = viewAnnotationManager.addViewAnnotation(
                R.layout.info_window_point,
                new ViewAnnotationOptions.Builder()
                        .geometry(marker.getGeometry())
                        .associatedFeatureId(marker.getFeatureIdentifier())
                        .anchor(ViewAnnotationAnchor.BOTTOM)
                        .offsetY(MapUtils.MARKER_CHAMBER_ICON_HEIGHT)
                        .build()
        );

        TextView tvId = currentViewAnnotation.findViewById(R.id.tv_id);
        TextView tvStatus = currentViewAnnotation.findViewById(R.id.tv_status);
        TextView tvDetails = currentViewAnnotation.findViewById(R.id.tv_details);
        TextView tvChamberId = currentViewAnnotation.findViewById(R.id.tv_chamber_id);
        View llChamberId = currentViewAnnotation.findViewById(R.id.ll_chamber_id);

        // The marker data must be a JSON object with title and snippet entries; a missing entry
        // makes getAsString fail on null.
        JsonObject jsonData = marker.getData().getAsJsonObject();

        String title = jsonData.get(Constants.JSON_TITLE).getAsString();
        // The title is read as the numeric chamber id; title "42" matches the cached ChamberShort
        // whose getId() is 42.
        ChamberShort point = findChamberById(jsonData.get(Constants.JSON_TITLE).getAsString());
        // The chamber id row shows only when a match exists and its chamber id is non-empty.
        if (point != null && !TextUtils.isEmpty(point.getChamberId())) {
            tvChamberId.setText(point.getChamberId());
            llChamberId.setVisibility(View.VISIBLE);
        } else {
            llChamberId.setVisibility(View.GONE);
        }

        tvDetails.setVisibility(allowViewDetails ? View.VISIBLE : View.GONE);
        tvId.setText(title);
        tvStatus.setText(jsonData.get(Constants.JSON_SNIPPET).getAsString());
        // The title is captured when the window is built, so a click reports the marker it was
        // opened for.
        currentViewAnnotation.setOnClickListener(v -> {
            clickListener.onInfoWindowClicked(title);
        });
    }

    // Find PointAnnotation entity with associated ChamberShort.chamberId == id
    public PointAnnotation findMarkerById(String id) {
        // Linear scan in key order; the first match wins and null ids count as equal through
        // TextUtils.equals.
        Iterator<ChamberShort> iterator = chamberShortToMarkerMap.keySet().iterator();
        while (iterator.hasNext()) {
            ChamberShort s = iterator.next();
            if (TextUtils.equals(s.getChamberId(), id)) return chamberShortToMarkerMap.get(s);
        }
        return null;
    }

    private ChamberShort findChamberById(String id) {
        int idInt;
        // A title that is not a number is logged and replaced by Constants.INVALID_ID, so the
        // search then matches only a chamber whose id equals that value.
        try {
            idInt = Integer.parseInt(id);
        } catch (Exception e) {
            Timber.d(e, "Invalid id");
            idInt = Constants.INVALID_ID;
        }

        Iterator<ChamberShort> iterator = chamberShortToMarkerMap.keySet().iterator();
        while (iterator.hasNext()) {
            ChamberShort s = iterator.next();
            if (s.getId() == idInt) return s;
        }
        return null;
    }

    public boolean hasInfoWindow() {
        // True from showInfoWindow until clearInfoWindow runs.
        return currentViewAnnotation != null;
    }

    public void clearInfoWindow() {
        // With no window open this does nothing; nulling the field makes hasInfoWindow return
        // false.
        if(currentViewAnnotation != null) {
            viewAnnotationManager.removeViewAnnotation(currentViewAnnotation);
            currentViewAnnotation = null;
        }
    }

}
