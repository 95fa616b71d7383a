// Stand-in for the Mapbox Maps SDK v10 style layers extension: the style keeps the layer ids.
package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.generated.RasterLayer

fun Style.addLayer(layer: RasterLayer) {
    addLayerId(layer.layerId)
}
