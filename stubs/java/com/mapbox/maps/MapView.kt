// Stand-in for the Mapbox Maps SDK v10 MapView (a renderer: not rebuilt). A plain view that keeps its
// camera (MapboxMap), draws each point annotation's icon and each line where the camera puts them
// over a plain background (no tiles here), shows view annotations at their point, pans on a drag
// when scrolling is enabled, and sends a tap to the point-annotation click listeners when it falls
// on an icon, else to the map click listeners with the tapped position.
package com.mapbox.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.mapbox.maps.viewannotation.ViewAnnotationManager
import kotlin.math.abs

enum class ViewAnnotationAnchor { CENTER, TOP, BOTTOM, LEFT, RIGHT, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

class ViewAnnotationOptions private constructor(
    val geometry: com.mapbox.geojson.Geometry?, val associatedFeatureId: String?,
    val anchor: ViewAnnotationAnchor, val offsetY: Int
) {
    class Builder {
        private var geometry: com.mapbox.geojson.Geometry? = null
        private var associatedFeatureId: String? = null
        private var anchor = ViewAnnotationAnchor.CENTER
        private var offsetY = 0
        fun geometry(geometry: com.mapbox.geojson.Geometry?) = apply { this.geometry = geometry }
        fun associatedFeatureId(id: String?) = apply { this.associatedFeatureId = id }
        fun anchor(anchor: ViewAnnotationAnchor) = apply { this.anchor = anchor }
        fun offsetY(offsetY: Int) = apply { this.offsetY = offsetY }
        fun build() = ViewAnnotationOptions(geometry, associatedFeatureId, anchor, offsetY)
    }
}

open class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val mapboxMap = MapboxMap(this)
    val viewAnnotationManager = ViewAnnotationManager(this)
    internal val annotationPlugin = AnnotationPlugin(this)
    internal val gesturesPlugin = GesturesPlugin()
    internal val locationPlugin = LocationComponentPlugin(context)

    /**
     * Every line is drawn in this one yellow stroke, while the SDK draws each polyline annotation
     * in its own line colour.
     */
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.YELLOW; style = Paint.Style.STROKE }
    private val iconPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    init {
        setWillNotDraw(false)
        setBackgroundColor(Color.rgb(0x5D, 0x7A, 0x5A))
    }

    fun getMapboxMap(): MapboxMap = mapboxMap

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val style = mapboxMap.style ?: return
        for (manager in annotationPlugin.polylineManagers) {
            for (line in manager.annotations) {
                linePaint.strokeWidth = line.lineWidth.toFloat()
                val pixels = line.points.map { mapboxMap.pixelForCoordinate(it) }
                for (i in 1 until pixels.size) {
                    canvas.drawLine(pixels[i - 1].x.toFloat(), pixels[i - 1].y.toFloat(),
                        pixels[i].x.toFloat(), pixels[i].y.toFloat(), linePaint)
                }
            }
        }
        for (manager in annotationPlugin.pointManagers) {
            for (annotation in manager.annotations) {
                val bitmap = annotation.iconBitmap(style) ?: continue
                canvas.drawBitmap(bitmap, null, iconBounds(annotation, bitmap.width, bitmap.height), iconPaint)
            }
        }
    }

    /** Where an icon stands: its anchor on the point, scaled by its icon size. */
    internal fun iconBounds(annotation: com.mapbox.maps.plugin.annotation.generated.PointAnnotation, width: Int, height: Int): RectF {
        val pixel = mapboxMap.pixelForCoordinate(annotation.point)
        val scale = (annotation.iconSize ?: 1.0).toFloat()
        val w = width * scale
        val h = height * scale
        val x = pixel.x.toFloat()
        val y = pixel.y.toFloat()
        // Only BOTTOM and TOP are placed by their anchor; every other anchor, LEFT, RIGHT and the
        // corners included, is centred on the point here, unlike the SDK.
        return when (annotation.iconAnchor) {
            com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor.BOTTOM -> RectF(x - w / 2, y - h, x + w / 2, y)
            com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor.TOP -> RectF(x - w / 2, y, x + w / 2, y + h)
            else -> RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2)
        }
    }

    /**
     * Only a one-finger drag and a tap are handled; there is no pinch zoom, rotation or double-tap
     * zoom as the SDK's gestures give.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x; downY = event.y; lastX = event.x; lastY = event.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop) dragging = true
                if (dragging && gesturesPlugin.settings.scrollEnabled) {
                    mapboxMap.scrollBy((event.x - lastX).toDouble(), (event.y - lastY).toDouble())
                }
                lastX = event.x; lastY = event.y
            }
            MotionEvent.ACTION_UP -> if (!dragging) {
                performClick()
                tap(event.x, event.y)
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    /** A tap at (x, y): the top-most icon under it, else the map. */
    private fun tap(x: Float, y: Float) {
        val style = mapboxMap.style
        if (style != null) {
            for (manager in annotationPlugin.pointManagers.asReversed()) {
                for (annotation in manager.annotations.asReversed()) {
                    val bitmap = annotation.iconBitmap(style) ?: continue
                    if (iconBounds(annotation, bitmap.width, bitmap.height).contains(x, y)) {
                        if (manager.click(annotation)) return
                    }
                }
            }
        }
        val point: Point = mapboxMap.coordinateForPixel(ScreenCoordinate(x.toDouble(), y.toDouble()))
        gesturesPlugin.click(point)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewAnnotationManager.place(mapboxMap)
    }
}
