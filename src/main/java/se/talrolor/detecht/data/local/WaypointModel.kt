/*
 * A waypoint: the text shown for it and its map point.
 */
package se.talrolor.detecht.data.local

import com.mapbox.geojson.Point

data class WaypointModel(val coordinateString: String, val point: Point)
