// Stand-in for the Mapbox Search SDK's search results.
package com.mapbox.search.result

enum class SearchResultType { COUNTRY, REGION, POSTCODE, DISTRICT, PLACE, LOCALITY, NEIGHBORHOOD, STREET, ADDRESS, POI }

open class SearchResult(val name: String, val types: List<SearchResultType>)
