// Stand-in for the Mapbox Search SDK's reverse geocoding. There is no geocoding service here: the
// stand-in answers from the places file it ships (places.csv beside it: latitude, longitude, address,
// postcode, place, region, country), taking the place nearest to the asked position and splitting it
// into address, postcode, place, region and country results, as the service does.
package com.mapbox.search

import com.mapbox.geojson.Point
import com.mapbox.search.result.SearchResult
import com.mapbox.search.result.SearchResultType
import kotlin.math.cos

class SearchEngineSettings(val accessToken: String)

class ReverseGeoOptions(val center: Point)

class ResponseInfo(val requestOptions: ReverseGeoOptions)

interface SearchCallback {
    fun onResults(results: List<SearchResult>, responseInfo: ResponseInfo)
    fun onError(e: Exception)
}

class SearchEngine internal constructor(private val settings: SearchEngineSettings) {

    fun search(options: ReverseGeoOptions, callback: SearchCallback) {
        val places = try {
            loadPlaces()
        } catch (e: Exception) {
            callback.onError(e)
            return
        }
        val lat = options.center.latitude()
        val lon = options.center.longitude()
        // Equirectangular distance: enough to rank places that are close together.
        val nearest = places.minByOrNull {
            val dx = (it[1].toDouble() - lon) * cos(Math.toRadians(lat))
            val dy = it[0].toDouble() - lat
            dx * dx + dy * dy
        }
        if (nearest == null) {
            callback.onError(IllegalStateException("no places"))
            return
        }
        val types = listOf(SearchResultType.ADDRESS, SearchResultType.POSTCODE, SearchResultType.PLACE,
            SearchResultType.REGION, SearchResultType.COUNTRY)
        val results = types.mapIndexedNotNull { i, type ->
            nearest[i + 2].takeIf { it.isNotBlank() }?.let { SearchResult(it, listOf(type)) }
        }
        callback.onResults(results, ResponseInfo(options))
    }

    private fun loadPlaces(): List<List<String>> {
        val stream = SearchEngine::class.java.getResourceAsStream("places.csv")
            ?: throw IllegalStateException("places.csv missing")
        return stream.bufferedReader(Charsets.UTF_8).readLines()
            .filter { it.isNotBlank() && !it.startsWith("#") }
            .map { line -> line.split(';').map { it.trim() } }
            .filter { it.size == 7 }
    }
}

object MapboxSearchSdk {
    @JvmStatic
    fun createSearchEngine(settings: SearchEngineSettings): SearchEngine = SearchEngine(settings)
}
