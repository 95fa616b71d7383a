// Stand-in for the Mapbox Maps SDK v10 raster source.
package com.mapbox.maps.extension.style.sources.generated

class RasterSource private constructor(val sourceId: String, val tiles: List<String>, val tileSize: Long) {
    class Builder(private val sourceId: String) {
        private var tiles: List<String> = emptyList()
        private var tileSize = 512L
        fun tiles(tiles: List<String>) = apply { this.tiles = tiles }
        fun tileSize(tileSize: Long) = apply { this.tileSize = tileSize }
        fun build() = RasterSource(sourceId, tiles, tileSize)
    }
}
