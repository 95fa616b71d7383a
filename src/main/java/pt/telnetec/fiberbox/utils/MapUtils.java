/*
 * Mapbox helpers for the chamber map. loadImagesInStyle must run on a style before markers appear:
 * it registers a bitmap under each marker name constant and records the first chamber icon's
 * height. chamberToMarker then builds point annotation options that refer to those names by
 * chamber status. It anchors them at the icon's bottom and attaches the chamber id and status text
 * as JSON data. The two to* methods copy camera and annotation state into fresh option objects.
 */
package pt.telnetec.fiberbox.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.CameraState;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.objects.ChamberShort;
import pt.telnetec.fiberbox.data.responses.ComboBox;

import timber.log.Timber;

public class MapUtils {

    /**
     * Image ids shared by loadImagesInStyle and chamberToMarker; an annotation's icon name only
     * shows an image if the same id was added to the style.
     */
    public static final String MARKER_CHAMBER_1 = "marker-chamber-1";
    public static final String MARKER_CHAMBER_2 = "marker-chamber-2";
    public static final String MARKER_CHAMBER_3 = "marker-chamber-3";
    public static final String MARKER_CHAMBER_4 = "marker-chamber-4";
    public static final String MARKER_CHAMBER_5 = "marker-chamber-5";
    public static final String MARKER_ADD = "marker-add";
    public static final String MARKER_DEFAULT = "marker-default";

    /**
     * Pixel height of the status-1 chamber icon; it stays 0 until loadImagesInStyle runs and is
     * overwritten on every later call.
     */
    public static int MARKER_CHAMBER_ICON_HEIGHT = 0;

    public static PointAnnotationOptions chamberToMarker(ChamberShort chamber, ComboBox statusCombo, Context context) {
        String iconName;
        // The status text is looked up before the switch, so the snippet uses the combo
        // description for any status, including ones the switch does not handle.
        String statusText = statusCombo.getValueDescription(chamber.getStatus());
        // Statuses 1 to 5 each map to their own icon; any other value, such as 0 or 7, logs a
        // warning and falls back to the default marker.
        switch (chamber.getStatus()) {
            case 1:
                iconName = MARKER_CHAMBER_1;
                break;
            case 2:
                iconName = MARKER_CHAMBER_2;
                break;
            case 3:
                iconName = MARKER_CHAMBER_3;
                break;
            case 4:
                iconName = MARKER_CHAMBER_4;
                break;
            case 5:
                iconName = MARKER_CHAMBER_5;
                break;
            default:
                Timber.w("unexpected status %s", chamber.getStatus());
                iconName = MARKER_DEFAULT;
        }
        JsonObject info = new JsonObject();
        // The chamber id becomes the title and the status description the snippet, both read later
        // from the annotation's data.
        info.addProperty(Constants.JSON_TITLE, String.valueOf(chamber.getId()));
        info.addProperty(Constants.JSON_SNIPPET, statusText);
        // Point.fromLngLat takes longitude first; the bottom anchor puts the icon's lower edge on
        // the chamber's coordinate.
        return new PointAnnotationOptions()
                .withPoint(Point.fromLngLat(chamber.getLongitude(), chamber.getLatitude()))
                .withIconAnchor(IconAnchor.BOTTOM)
                .withIconImage(iconName)
                .withData(info);
    }


    public static CameraOptions toCameraOptions(CameraState cameraState) {
        return new CameraOptions.Builder()
                .center(cameraState.getCenter())
                .zoom(cameraState.getZoom())
                .bearing(cameraState.getBearing())
                .pitch(cameraState.getPitch())
                .build();
    }

    /**
     * Copies only the anchor, point and icon bitmap; the source annotation's data JSON and other
     * properties are not carried over.
     */
    public static PointAnnotationOptions toPointAnnotationOptions(PointAnnotation pointAnnotation) {
        return new PointAnnotationOptions()
                .withIconAnchor(pointAnnotation.getIconAnchor())
                .withPoint(pointAnnotation.getPoint())
                .withIconImage(pointAnnotation.getIconImageBitmap());
    }

    public static void loadImagesInStyle(Style style, Context context) {
        Bitmap bitmapChamber1 = bitmapFromDrawableRes(
                context, R.drawable.marker_chamber_1);
        // Only the status-1 icon's height is recorded; the other marker bitmaps do not change it.
        MARKER_CHAMBER_ICON_HEIGHT = bitmapChamber1.getHeight();
        style.addImage(MapUtils.MARKER_CHAMBER_1, bitmapChamber1);

        Bitmap bitmapChamber2 = bitmapFromDrawableRes(
                context, R.drawable.marker_chamber_2);
        style.addImage(MapUtils.MARKER_CHAMBER_2, bitmapChamber2);

        Bitmap bitmapChamber3 = bitmapFromDrawableRes(
                context, R.drawable.marker_chamber_3);
        style.addImage(MapUtils.MARKER_CHAMBER_3, bitmapChamber3);

        Bitmap bitmapChamber4 = bitmapFromDrawableRes(
                context, R.drawable.marker_chamber_4);
        style.addImage(MapUtils.MARKER_CHAMBER_4, bitmapChamber4);

        Bitmap bitmapChamber5 = bitmapFromDrawableRes(
                context, R.drawable.marker_chamber_5);
        style.addImage(MapUtils.MARKER_CHAMBER_5, bitmapChamber5);

        Bitmap bitmapAdd = bitmapFromDrawableRes(
                context, R.drawable.marker_add);
        style.addImage(MapUtils.MARKER_ADD, bitmapAdd);

        Bitmap bitmap = bitmapFromDrawableRes(
                context, R.drawable.default_marker);
        style.addImage(MapUtils.MARKER_DEFAULT, bitmap);
    }

    private static Bitmap bitmapFromDrawableRes(Context context,
                                                @DrawableRes int resourceId) {
        return convertDrawableToBitmap(
                AppCompatResources.getDrawable(context, resourceId));
    }

    /**
     * A bitmap drawable hands back its own bitmap; any other drawable, such as a vector, is drawn
     * onto a new ARGB_8888 bitmap of its intrinsic width and height.
     */
    private static Bitmap convertDrawableToBitmap(Drawable sourceDrawable) {
        if (sourceDrawable == null) {
            // A resource id that yields no drawable is rejected here rather than failing later
            // when the bitmap is drawn.
            throw new IllegalArgumentException("Unexpected resource");
        } else if (sourceDrawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) sourceDrawable.mutate()).getBitmap();
        }
        // A fresh drawable from the constant state is mutated, so the setBounds call below changes
        // only this copy and not other drawables loaded from the same resource.
        Drawable drawableCopy =
                sourceDrawable.getConstantState().newDrawable().mutate();

        Bitmap bitmap = Bitmap.createBitmap(drawableCopy.getIntrinsicWidth(),
                drawableCopy.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawableCopy.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableCopy.draw(canvas);
        return bitmap;
    }

}
