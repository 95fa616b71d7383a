// Stand-in for the Mapbox Maps SDK v10 location component: once enabled it reports the device's last
// known position (Android's LocationManager) to its listeners; it draws no puck.
package com.mapbox.maps.plugin.locationcomponent

import android.content.Context
import android.location.LocationManager
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView

fun interface OnIndicatorPositionChangedListener {
    fun onIndicatorPositionChanged(point: Point)
}

class LocationComponentSettings {
    var enabled = false
    var pulsingEnabled = false
}

class LocationComponentPlugin(private val context: Context) {
    private val settings = LocationComponentSettings()
    private val listeners = ArrayList<OnIndicatorPositionChangedListener>()

    fun updateSettings(block: (LocationComponentSettings) -> Unit) {
        block(settings)
        // This reports one fix, on each call that leaves enabled on. A listener added later gets
        // nothing until the next such call, unlike the SDK, which reports every move of the puck.
        if (settings.enabled) reportLastKnownPosition()
    }

    fun addOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        listeners.add(listener)
    }

    fun removeOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        listeners.remove(listener)
    }

    private fun reportLastKnownPosition() {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        val location = try {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        } ?: return
        val point = Point.fromLngLat(location.longitude, location.latitude)
        for (listener in listeners.toList()) listener.onIndicatorPositionChanged(point)
    }
}

val MapView.location: LocationComponentPlugin
    get() = locationPlugin
