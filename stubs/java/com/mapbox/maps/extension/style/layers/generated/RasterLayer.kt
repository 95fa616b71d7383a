// Stand-in for the Mapbox Maps SDK v10 raster layer.
package com.mapbox.maps.extension.style.layers.generated

class RasterLayer(val layerId: String, val sourceId: String)
