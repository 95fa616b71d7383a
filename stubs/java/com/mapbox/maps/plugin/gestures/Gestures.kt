// Stand-in for the Mapbox Maps SDK v10 gestures plugin: its settings and the map click listeners.
package com.mapbox.maps.plugin.gestures

import com.mapbox.geojson.Point
import com.mapbox.maps.MapView

fun interface OnMapClickListener {
    fun onMapClick(point: Point): Boolean
}

class GesturesSettings {
    var pitchEnabled = true
    var rotateEnabled = true
    var scrollEnabled = true
}

class GesturesPlugin {
    val settings = GesturesSettings()
    private val mapClickListeners = ArrayList<OnMapClickListener>()

    fun updateSettings(block: (GesturesSettings) -> Unit) = block(settings)

    fun addOnMapClickListener(listener: OnMapClickListener) {
        mapClickListeners.add(listener)
    }

    internal fun click(point: Point): Boolean = mapClickListeners.toList().any { it.onMapClick(point) }
}

val MapView.gestures: GesturesPlugin
    get() = gesturesPlugin
