/*
 * Wraps the Mapbox Android SDK in static helpers so callers can work with the map through single
 * calls: they create annotation managers and plugins from a MapView, ease the camera, prepare
 * offline downloads and add a satellite raster layer to a style. For offline use,
 * initOfflineManager binds an OfflineManager to a TileStore, and createTilesetDescriptor describes
 * the configured style's tiles between the Configs zoom limits. createGeometry supplies the square
 * region around a working area. The only shared state is the constant ids and margin.
 */
package pt.telnetec.fiberbox.utils

import android.content.Context

import com.mapbox.bindgen.Value
import com.mapbox.common.TileStore
import com.mapbox.common.TilesetDescriptor
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.GlyphsRasterizationMode
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.OfflineManager
import com.mapbox.maps.ResourceOptions
import com.mapbox.maps.Style
import com.mapbox.maps.StylePackLoadOptions
import com.mapbox.maps.TilesetDescriptorOptions
import com.mapbox.maps.applyDefaultParams
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.RasterLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.RasterSource
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.annotation.AnnotationConfig
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.createPolylineAnnotationManager
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.viewannotation.ViewAnnotationManager

import kotlin.jvm.JvmStatic

import pt.telnetec.fiberbox.R
import pt.telnetec.fiberbox.configs.Configs
import pt.telnetec.fiberbox.data.responses.WorkingArea

class MapBoxWrapper {

    companion object {

        private const val sourceId = "sat-source"
        private const val layerId = "sat-layer"
        /**
         * Half-width in degrees of the square from createGeometry; a working area at latitude
         * 38.70, longitude -9.14 gives a square from 38.69 to 38.71 and from -9.15 to -9.13.
         */
        private const val tileMargin = 0.01

        @JvmStatic
        fun createPointManager(mapView: MapView, layerId: String, belowLayerId: String?): PointAnnotationManager {
            return mapView.annotations.createPointAnnotationManager(
                AnnotationConfig(
                    layerId = layerId,
                    belowLayerId = belowLayerId,
                )
            )
        }

        @JvmStatic
        fun createPolylineManager(mapView: MapView): PolylineAnnotationManager {
            return mapView.annotations.createPolylineAnnotationManager()
        }

        @JvmStatic
        fun getViewAnnotationManager(mapView: MapView): ViewAnnotationManager {
            return mapView.viewAnnotationManager
        }

        @JvmStatic
        fun createGesturesManager(mapView: MapView): GesturesPlugin = mapView.gestures

        @JvmStatic
        fun getLocation(mapView: MapView): LocationComponentPlugin = mapView.location

        @JvmStatic
        @JvmOverloads
        fun easeTo(mapboxMap: MapboxMap, point: Point, zoom: Double? = null) {
            // The center is always set, but zoom only when passed, so a call without zoom keeps
            // the current zoom level.
            mapboxMap.easeTo(CameraOptions.Builder().center(point).apply {
                if (zoom != null) {
                    this.zoom(zoom)
                }
            }.build())
        }

        @JvmStatic
        fun createTilesetDescriptor(offlineManager: OfflineManager, includeStyle: Boolean): List<TilesetDescriptor> {
            val styleUri = Configs.MAP_STYLE

            // The zoom limits are narrowed to Byte because the builder takes bytes, so Configs
            // values must fit that range.
            val builder = TilesetDescriptorOptions.Builder()
                .styleURI(styleUri)
                .minZoom(Configs.MIN_MAP_ZOOM.toByte())
                .maxZoom(Configs.MAX_MAP_ZOOM.toByte())
            // Only with includeStyle is the style pack downloaded too, with every glyph rasterized
            // locally and the style URI stored as its metadata.
            if(includeStyle) {
                builder.stylePackOptions(StylePackLoadOptions.Builder()
                    .glyphsRasterizationMode(GlyphsRasterizationMode.ALL_GLYPHS_RASTERIZED_LOCALLY)
                    .metadata(Value(styleUri)).build())
            }

            // The result always holds exactly one descriptor.
            return listOf(offlineManager.createTilesetDescriptor(builder.build()))
        }

        @JvmStatic
        fun createGeometry(workingArea: WorkingArea): Polygon {
            // The ring has five points, going from the north-east corner to the south-east,
            // south-west and north-west corners; the last point repeats the first, because a
            // GeoJSON ring must be closed.
            return Polygon.fromLngLats(
                listOf(
                    listOf(
                        Point.fromLngLat(workingArea.longitude + tileMargin, workingArea.latitude + tileMargin),
                        Point.fromLngLat(workingArea.longitude + tileMargin, workingArea.latitude - tileMargin),
                        Point.fromLngLat(workingArea.longitude - tileMargin, workingArea.latitude - tileMargin),
                        Point.fromLngLat(workingArea.longitude - tileMargin, workingArea.latitude + tileMargin),
                        Point.fromLngLat(workingArea.longitude + tileMargin, workingArea.latitude + tileMargin)
                    )
                )
            )
        }

        @JvmStatic
        fun initOfflineManager(context: Context, tileStore: TileStore): OfflineManager{
            // Default resource options from the context are kept, and only the tile store is
            // replaced, so offline tiles go to the store given by the caller.
            return OfflineManager(
                ResourceOptions.Builder().applyDefaultParams(context)
                    .tileStore(tileStore).build()
            )
        }

        @JvmStatic
        fun loadStyle(style: Style, context: Context) {

            // The access token comes from resources, and the map fills in {z}/{x}/{y} for each
            // tile it requests.
            val sourceUrl = "https://api.mapbox.com/v4/mapbox.satellite/{z}/{x}/{y}.jpg90?access_token=${context.getString(R.string.mapbox_access_token)}"

            val sourceBuilder = RasterSource.Builder(sourceId).tiles(listOf(sourceUrl)).tileSize(256)
            sourceBuilder.build().let {
                style.addSource(it)
            }

            // The layer draws from sourceId, so the source must be added first, as done above.
            val layerBuilder = RasterLayer(layerId, sourceId)
            layerBuilder.let {
                style.addLayer(it)
            }
        }
    }
}
