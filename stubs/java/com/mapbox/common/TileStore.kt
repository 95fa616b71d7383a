// Stand-in for Mapbox common's tile service (TileStore, tile regions, OfflineSwitch). This host has
// no tile server: a region is "loaded" by counting the tiles its geometry needs over the
// descriptors' zoom range, on a worker thread in a few progress steps as a download would report,
// and the regions are kept in this process with their metadata. Queries and removals answer at once.
package com.mapbox.common

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import kotlin.math.PI
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan

enum class NetworkRestriction { NONE, DISALLOW_EXPENSIVE, DISALLOW_ALL }

class TileRegionError(val message: String)

/** What a tileset covers: its zoom range. */
class TilesetDescriptor(val minZoom: Int, val maxZoom: Int)

class TileRegion(private val id: String, private val requiredResourceCount: Long, private val completedResourceCount: Long) {
    fun getId(): String = id
    fun getRequiredResourceCount(): Long = requiredResourceCount
    fun getCompletedResourceCount(): Long = completedResourceCount
}

class TileRegionLoadProgress(val completedResourceCount: Long, val requiredResourceCount: Long) {
    override fun toString(): String = "$completedResourceCount/$requiredResourceCount"
}

fun interface TileRegionsCallback { fun run(result: Expected<TileRegionError, List<TileRegion>>) }
fun interface TileRegionCallback { fun run(result: Expected<TileRegionError, TileRegion>) }
fun interface TileRegionMetadataCallback { fun run(result: Expected<TileRegionError, Value>) }
fun interface TileRegionLoadProgressCallback { fun run(progress: TileRegionLoadProgress) }

class TileRegionLoadOptions private constructor(
    val geometry: Geometry?, val descriptors: List<TilesetDescriptor>, val metadata: Value?
) {
    class Builder {
        private var geometry: Geometry? = null
        private var descriptors: List<TilesetDescriptor> = emptyList()
        private var metadata: Value? = null
        fun geometry(geometry: Geometry?) = apply { this.geometry = geometry }
        fun descriptors(descriptors: List<TilesetDescriptor>) = apply { this.descriptors = descriptors }
        fun metadata(metadata: Value?) = apply { this.metadata = metadata }
        /**
         * Ignored here; in the SDK it sets whether expired tiles may be accepted.
         */
        fun acceptExpired(acceptExpired: Boolean) = this
        /**
         * Ignored here; in the SDK it keeps a load off expensive networks or off every network.
         */
        fun networkRestriction(restriction: NetworkRestriction) = this
        fun build() = TileRegionLoadOptions(geometry, descriptors, metadata)
    }
}

class TileStore private constructor() {

    private class Stored(val region: TileRegion, val metadata: Value?)

    fun getAllTileRegions(callback: TileRegionsCallback) {
        val list = synchronized(regions) { regions.values.map { it.region } }
        callback.run(Expected.value(list))
    }

    fun getTileRegionMetadata(id: String, callback: TileRegionMetadataCallback) {
        val stored = synchronized(regions) { regions[id] }
        if (stored?.metadata != null) callback.run(Expected.value(stored.metadata))
        else callback.run(Expected.error(TileRegionError("no tile region $id")))
    }

    fun loadTileRegion(id: String, options: TileRegionLoadOptions,
                       progress: TileRegionLoadProgressCallback, callback: TileRegionCallback) {
        loader.execute {
            val required = options.descriptors.sumOf { tileCount(options.geometry, it.minZoom, it.maxZoom) }
            for (step in 0 until PROGRESS_STEPS) {
                progress.run(TileRegionLoadProgress(required * step / PROGRESS_STEPS, required))
                Thread.sleep(STEP_MILLIS)
            }
            // The region is always reported complete, with completed equal to required; a load
            // here cannot fail partway or be cancelled, unlike in the SDK.
            val region = TileRegion(id, required, required)
            synchronized(regions) { regions[id] = Stored(region, options.metadata) }
            progress.run(TileRegionLoadProgress(required, required))
            callback.run(Expected.value(region))
        }
    }

    fun removeTileRegion(id: String, callback: TileRegionCallback) {
        val stored = synchronized(regions) { regions.remove(id) }
        if (stored != null) callback.run(Expected.value(stored.region))
        else callback.run(Expected.error(TileRegionError("no tile region $id")))
    }

    companion object {
        private const val PROGRESS_STEPS = 5
        private const val STEP_MILLIS = 10L
        private val loader = java.util.concurrent.Executors.newSingleThreadExecutor { r -> Thread(r, "tile-loader").apply { isDaemon = true } }
        private val store = TileStore()
        private val regions = LinkedHashMap<String, Stored>()

        @JvmStatic fun create(): TileStore = store

        /** Web-mercator tiles that cover the geometry's bounding box, summed over the zooms. */
        private fun tileCount(geometry: Geometry?, minZoom: Int, maxZoom: Int): Long {
            val points: List<Point> = when (geometry) {
                is Polygon -> geometry.coordinates().flatten()
                is Point -> listOf(geometry)
                else -> return 0
            }
            val west = points.minOf { it.longitude() }
            val east = points.maxOf { it.longitude() }
            val south = points.minOf { it.latitude() }
            val north = points.maxOf { it.latitude() }
            var total = 0L
            for (z in minZoom..maxZoom) {
                val n = 1 shl z
                val x0 = floor((west + 180) / 360 * n).toLong()
                val x1 = floor((east + 180) / 360 * n).toLong()
                val y0 = tileY(north, n)
                val y1 = tileY(south, n)
                total += (x1 - x0 + 1) * (y1 - y0 + 1)
            }
            return total
        }

        private fun tileY(latitude: Double, n: Int): Long {
            val rad = latitude * PI / 180
            return floor((1 - ln(tan(rad) + 1 / kotlin.math.cos(rad)) / PI) / 2 * n).toLong()
        }
    }
}

/** Whether the Mapbox stack may use the network. */
class OfflineSwitch private constructor() {
    private var connected = true

    /**
     * Only stores the flag; no load or query here reads it, while the SDK's switch takes the
     * Mapbox stack offline.
     */
    fun setMapboxStackConnected(connected: Boolean) {
        this.connected = connected
    }

    companion object {
        private val instance = OfflineSwitch()
        @JvmStatic fun getInstance(): OfflineSwitch = instance
    }
}
