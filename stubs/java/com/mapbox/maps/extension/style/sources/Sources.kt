// Stand-in for the Mapbox Maps SDK v10 style sources extension: the style keeps the source ids.
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.generated.RasterSource

fun Style.addSource(source: RasterSource) {
    addSourceId(source.sourceId)
}
