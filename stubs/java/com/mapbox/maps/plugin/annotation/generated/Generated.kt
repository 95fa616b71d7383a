// Stand-in for the Mapbox Maps SDK v10 point and line annotations. Called members only.
package com.mapbox.maps.plugin.annotation.generated

import android.graphics.Bitmap
import com.google.gson.JsonElement
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.plugin.annotation.AnnotationConfig
import com.mapbox.maps.plugin.annotation.AnnotationPlugin

fun interface OnPointAnnotationClickListener {
    fun onAnnotationClick(annotation: PointAnnotation): Boolean
}

class PointAnnotation internal constructor(
    val id: Long,
    var point: Point,
    val iconAnchor: IconAnchor?,
    private val iconImage: String?,
    private val iconBitmap: Bitmap?,
    private val data: JsonElement?
) {
    var iconSize: Double? = 1.0

    /** The bitmap the icon was given, if any. */
    fun getIconImageBitmap(): Bitmap? = iconBitmap

    internal fun iconBitmap(style: Style): Bitmap? = iconBitmap ?: iconImage?.let { style.getStyleImage(it) }

    fun getGeometry(): Point = point

    fun getFeatureIdentifier(): String = id.toString()

    fun getData(): JsonElement? = data
}

class PointAnnotationOptions {
    private var point: Point? = null
    private var iconAnchor: IconAnchor? = null
    private var iconImage: String? = null
    private var iconBitmap: Bitmap? = null
    private var data: JsonElement? = null

    fun withPoint(point: Point) = apply { this.point = point }
    fun withIconAnchor(iconAnchor: IconAnchor?) = apply { this.iconAnchor = iconAnchor }
    fun withIconImage(iconImage: String) = apply { this.iconImage = iconImage }
    fun withIconImage(bitmap: Bitmap?) = apply { this.iconBitmap = bitmap }
    fun withData(data: JsonElement) = apply { this.data = data }

    /**
     * A missing point fails here with a NullPointerException, whereas the SDK's options throw its
     * own annotation exception when the geometry is missing.
     */
    internal fun build(id: Long) = PointAnnotation(id, point!!, iconAnchor, iconImage, iconBitmap, data)
}

class PointAnnotationManager internal constructor(private val plugin: AnnotationPlugin, val config: AnnotationConfig?) {
    val annotations = ArrayList<PointAnnotation>()
    private val clickListeners = ArrayList<OnPointAnnotationClickListener>()

    fun create(options: PointAnnotationOptions): PointAnnotation {
        val annotation = options.build(nextId++)
        annotations.add(annotation)
        plugin.mapView.invalidate()
        return annotation
    }

    fun update(annotation: PointAnnotation) = plugin.mapView.invalidate()

    fun delete(annotation: PointAnnotation) {
        annotations.remove(annotation)
        plugin.mapView.invalidate()
    }

    fun deleteAll() {
        annotations.clear()
        plugin.mapView.invalidate()
    }

    fun addClickListener(listener: OnPointAnnotationClickListener): Boolean = clickListeners.add(listener)

    /** Selecting an annotation here reaches the click listeners, as a tap on it would. */
    fun selectAnnotation(annotation: PointAnnotation) {
        // This stub keeps no selection state. In the SDK, selecting marks the annotation as
        // selected and notifies the interaction listeners, not the click listeners.
        click(annotation)
    }

    internal fun click(annotation: PointAnnotation): Boolean = clickListeners.toList().any { it.onAnnotationClick(annotation) }

    companion object {
        private var nextId = 0L
    }
}

class PolylineAnnotation internal constructor(val points: List<Point>, val lineWidth: Double)

class PolylineAnnotationOptions {
    private var points: List<Point> = emptyList()
    private var lineWidth = 1.0

    fun withPoints(points: List<Point>) = apply { this.points = points }
    fun withLineWidth(lineWidth: Double) = apply { this.lineWidth = lineWidth }

    internal fun build() = PolylineAnnotation(points, lineWidth)
}

class PolylineAnnotationManager internal constructor(private val plugin: AnnotationPlugin) {
    val annotations = ArrayList<PolylineAnnotation>()

    fun create(options: PolylineAnnotationOptions): PolylineAnnotation {
        val line = options.build()
        annotations.add(line)
        plugin.mapView.invalidate()
        return line
    }

    fun delete(annotation: PolylineAnnotation) {
        annotations.remove(annotation)
        plugin.mapView.invalidate()
    }
}

@JvmOverloads
fun AnnotationPlugin.createPointAnnotationManager(config: AnnotationConfig? = null): PointAnnotationManager =
    PointAnnotationManager(this, config).also { addPointManager(it) }

fun AnnotationPlugin.createPolylineAnnotationManager(): PolylineAnnotationManager =
    PolylineAnnotationManager(this).also { polylineManagers.add(it) }
