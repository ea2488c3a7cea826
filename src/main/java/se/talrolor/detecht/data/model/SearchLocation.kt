package se.talrolor.detecht.data.model

import se.talrolor.detecht.data.local.WaypointModel

/**
 * A named search location. toWaypoint labels its coordinate's point with the name.
 */
data class SearchLocation(val name: String, val coordinate: Coordinate) {
    fun toWaypoint() = WaypointModel(coordinateString = name, point = coordinate.toPoint())
}
