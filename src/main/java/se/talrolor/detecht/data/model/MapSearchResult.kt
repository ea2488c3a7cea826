/*
 * A named search hit. toWaypoint labels its centre point with the name.
 */
package se.talrolor.detecht.data.model

import se.talrolor.detecht.data.local.WaypointModel

data class MapSearchResult(val name: String, val centerCoordinate: Coordinate) {
    fun toWaypoint() = WaypointModel(coordinateString = name, point = centerCoordinate.toPoint())
}
