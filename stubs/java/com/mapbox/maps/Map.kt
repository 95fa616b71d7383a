// Stand-in for the Mapbox Maps SDK v10 map (a renderer: not rebuilt). MapboxMap keeps the camera and
// the style; the camera projects positions with web-mercator over 512-pixel tiles, as the SDK does,
// so taps and icons land where the camera puts them. Called members only.
package com.mapbox.maps

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.mapbox.geojson.Point
import java.io.Serializable
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

class Style(val styleURI: String) {
    internal val images = HashMap<String, Bitmap>()
    private val sourceIds = ArrayList<String>()
    private val layerIds = ArrayList<String>()

    fun addImage(imageId: String, image: Bitmap) {
        images[imageId] = image
    }

    fun getStyleImage(imageId: String): Bitmap? = images[imageId]

    fun addSourceId(sourceId: String) = sourceIds.add(sourceId)

    fun addLayerId(layerId: String) = layerIds.add(layerId)

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}

class CameraOptions private constructor(val center: Point?, val zoom: Double?, val bearing: Double?, val pitch: Double?) {
    class Builder {
        private var center: Point? = null
        private var zoom: Double? = null
        private var bearing: Double? = null
        private var pitch: Double? = null
        fun center(center: Point?) = apply { this.center = center }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun bearing(bearing: Double?) = apply { this.bearing = bearing }
        fun pitch(pitch: Double?) = apply { this.pitch = pitch }
        fun build() = CameraOptions(center, zoom, bearing, pitch)
    }
}

/** The camera as it stands. Serializable: the app passes it in intents. */
class CameraState(center: Point, private val zoom: Double, private val bearing: Double, private val pitch: Double) : Serializable {
    private val longitude = center.longitude()
    private val latitude = center.latitude()

    fun getCenter(): Point = Point.fromLngLat(longitude, latitude)
    fun getZoom(): Double = zoom
    fun getBearing(): Double = bearing
    fun getPitch(): Double = pitch
}

class CameraBoundsOptions private constructor(val maxZoom: Double?) {
    class Builder {
        private var maxZoom: Double? = null
        fun maxZoom(maxZoom: Double?) = apply { this.maxZoom = maxZoom }
        fun build() = CameraBoundsOptions(maxZoom)
    }
}

class MapboxMap internal constructor(private val mapView: MapView) {
    private var center: Point = Point.fromLngLat(0.0, 0.0)
    private var zoom = 0.0
    private var bearing = 0.0
    private var pitch = 0.0
    private val minZoom = 0.0
    private var maxZoom = 22.0
    internal var style: Style? = null

    /** The style is ready on the next turn of the main loop, as with the SDK. */
    fun loadStyleUri(styleUri: String, onStyleLoaded: Style.OnStyleLoaded) {
        val loaded = Style(styleUri)
        Handler(Looper.getMainLooper()).post {
            style = loaded
            onStyleLoaded.onStyleLoaded(loaded)
            mapView.invalidate()
        }
    }

    fun setCamera(options: CameraOptions) {
        options.center?.let { center = it }
        options.zoom?.let { zoom = it }
        options.bearing?.let { bearing = it }
        options.pitch?.let { pitch = it }
        zoom = zoom.coerceIn(minZoom, maxZoom)
        mapView.invalidate()
        mapView.requestLayout()
    }

    fun getCameraState(): CameraState = CameraState(center, zoom, bearing, pitch)

    fun setBounds(options: CameraBoundsOptions) {
        options.maxZoom?.let { maxZoom = it }
        zoom = zoom.coerceIn(minZoom, maxZoom)
    }

    private fun worldSize(): Double = 512.0 * 2.0.pow(zoom) * mapView.resources.displayMetrics.density

    private fun worldX(longitude: Double) = (longitude + 180) / 360 * worldSize()

    private fun worldY(latitude: Double): Double {
        val rad = latitude * PI / 180
        return (1 - ln(tan(rad) + 1 / kotlin.math.cos(rad)) / PI) / 2 * worldSize()
    }

    /** Screen position of a coordinate, the camera's centre being the view's centre. */
    fun pixelForCoordinate(point: Point): ScreenCoordinate = ScreenCoordinate(
        mapView.width / 2.0 + worldX(point.longitude()) - worldX(center.longitude()),
        mapView.height / 2.0 + worldY(point.latitude()) - worldY(center.latitude()))

    fun coordinateForPixel(pixel: ScreenCoordinate): Point {
        val x = worldX(center.longitude()) + pixel.x - mapView.width / 2.0
        val y = worldY(center.latitude()) + pixel.y - mapView.height / 2.0
        val longitude = x / worldSize() * 360 - 180
        val latitude = atan(kotlin.math.sinh(PI * (1 - 2 * y / worldSize()))) * 180 / PI
        return Point.fromLngLat(longitude, latitude)
    }

    /** Moves the camera by a drag of (dx, dy) pixels. */
    internal fun scrollBy(dx: Double, dy: Double) {
        center = coordinateForPixel(ScreenCoordinate(mapView.width / 2.0 - dx, mapView.height / 2.0 - dy))
        mapView.invalidate()
        mapView.requestLayout()
    }
}

class ScreenCoordinate(val x: Double, val y: Double)

