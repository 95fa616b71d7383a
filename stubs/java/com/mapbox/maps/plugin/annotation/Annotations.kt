// Stand-in for the Mapbox Maps SDK v10 annotation plugin: the managers of a MapView, in drawing order.
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager

data class AnnotationConfig @JvmOverloads constructor(
    val belowLayerId: String? = null,
    val layerId: String? = null,
    val sourceId: String? = null
)

class AnnotationPlugin(val mapView: MapView) {
    /** Drawn first to last; a manager created below another layer goes before it. */
    val pointManagers = ArrayList<PointAnnotationManager>()
    val polylineManagers = ArrayList<PolylineAnnotationManager>()

    fun addPointManager(manager: PointAnnotationManager) {
        val below = pointManagers.indexOfFirst { it.config?.layerId != null && it.config.layerId == manager.config?.belowLayerId }
        if (below >= 0) pointManagers.add(below, manager) else pointManagers.add(manager)
    }
}

val MapView.annotations: AnnotationPlugin
    get() = annotationPlugin
