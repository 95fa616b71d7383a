// Stand-in for the Mapbox Maps SDK's offline side (OfflineManager and its options). Called members only.
package com.mapbox.maps

import android.content.Context
import com.mapbox.bindgen.Value
import com.mapbox.common.TileStore
import com.mapbox.common.TilesetDescriptor

enum class GlyphsRasterizationMode { NO_GLYPHS_RASTERIZED_LOCALLY, IDEOGRAPHS_RASTERIZED_LOCALLY, ALL_GLYPHS_RASTERIZED_LOCALLY }

class StylePackLoadOptions private constructor(val metadata: Value?) {
    class Builder {
        private var metadata: Value? = null
        fun glyphsRasterizationMode(mode: GlyphsRasterizationMode) = this
        fun metadata(metadata: Value?) = apply { this.metadata = metadata }
        fun build() = StylePackLoadOptions(metadata)
    }
}

class TilesetDescriptorOptions private constructor(val styleURI: String?, val minZoom: Byte, val maxZoom: Byte) {
    class Builder {
        private var styleURI: String? = null
        private var minZoom: Byte = 0
        private var maxZoom: Byte = 16
        fun styleURI(styleURI: String) = apply { this.styleURI = styleURI }
        fun minZoom(minZoom: Byte) = apply { this.minZoom = minZoom }
        fun maxZoom(maxZoom: Byte) = apply { this.maxZoom = maxZoom }
        /**
         * Ignored here; in the SDK these options make the style pack load along with the tiles.
         */
        fun stylePackOptions(options: StylePackLoadOptions) = this
        fun build() = TilesetDescriptorOptions(styleURI, minZoom, maxZoom)
    }
}

class ResourceOptions private constructor(val accessToken: String?, val tileStore: TileStore?) {
    class Builder {
        internal var accessToken: String? = null
        private var tileStore: TileStore? = null
        fun accessToken(accessToken: String) = apply { this.accessToken = accessToken }
        fun tileStore(tileStore: TileStore?) = apply { this.tileStore = tileStore }
        fun build() = ResourceOptions(accessToken, tileStore)
    }
}

/** Fills in the access token from the app's mapbox_access_token string, as the SDK does. */
fun ResourceOptions.Builder.applyDefaultParams(context: Context): ResourceOptions.Builder {
    val id = context.resources.getIdentifier("mapbox_access_token", "string", context.packageName)
    if (id != 0) accessToken(context.getString(id))
    return this
}

class OfflineManager(val resourceOptions: ResourceOptions) {
    /**
     * Keeps only the zoom range; the style URI is dropped, where the SDK ties the descriptor to
     * that style.
     */
    fun createTilesetDescriptor(options: TilesetDescriptorOptions): TilesetDescriptor =
        TilesetDescriptor(options.minZoom.toInt(), options.maxZoom.toInt())
}
