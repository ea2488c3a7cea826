/*
 * A latitude/longitude pair. toPoint swaps it into Mapbox's longitude-first order.
 */
package se.talrolor.detecht.data.model

import com.mapbox.geojson.Point

data class Coordinate(val latitude: Double, val longitude: Double) {
    fun toPoint(): Point = Point.fromLngLat(longitude, latitude)
}
