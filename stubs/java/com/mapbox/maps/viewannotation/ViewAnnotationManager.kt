// Stand-in for the Mapbox Maps SDK v10 view annotations: a layout shown on the MapView at its point.
package com.mapbox.maps.viewannotation

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ViewAnnotationAnchor
import com.mapbox.maps.ViewAnnotationOptions

class ViewAnnotationManager(private val mapView: MapView) {
    private val options = LinkedHashMap<View, ViewAnnotationOptions>()

    fun addViewAnnotation(resId: Int, options: ViewAnnotationOptions): View {
        val view = LayoutInflater.from(mapView.context).inflate(resId, mapView, false)
        this.options[view] = options
        mapView.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        return view
    }

    fun removeViewAnnotation(view: View): Boolean {
        if (options.remove(view) == null) return false
        mapView.removeView(view)
        return true
    }

    /** Puts each view at its point: the anchor on the point, moved up by offsetY. */
    internal fun place(map: MapboxMap) {
        // Only geometry, anchor and offsetY are read. The SDK also applies offsetX, visibility and
        // overlap settings, which this stub ignores.
        for ((view, option) in options) {
            val point = option.geometry as? Point ?: continue
            val pixel = map.pixelForCoordinate(point)
            val x = when (option.anchor) {
                ViewAnnotationAnchor.LEFT, ViewAnnotationAnchor.TOP_LEFT, ViewAnnotationAnchor.BOTTOM_LEFT -> pixel.x
                ViewAnnotationAnchor.RIGHT, ViewAnnotationAnchor.TOP_RIGHT, ViewAnnotationAnchor.BOTTOM_RIGHT -> pixel.x - view.measuredWidth
                else -> pixel.x - view.measuredWidth / 2.0
            }
            val y = when (option.anchor) {
                ViewAnnotationAnchor.BOTTOM, ViewAnnotationAnchor.BOTTOM_LEFT, ViewAnnotationAnchor.BOTTOM_RIGHT -> pixel.y - view.measuredHeight
                ViewAnnotationAnchor.TOP, ViewAnnotationAnchor.TOP_LEFT, ViewAnnotationAnchor.TOP_RIGHT -> pixel.y
                else -> pixel.y - view.measuredHeight / 2.0
            } - option.offsetY
            view.layout(x.toInt(), y.toInt(), x.toInt() + view.measuredWidth, y.toInt() + view.measuredHeight)
        }
    }
}
