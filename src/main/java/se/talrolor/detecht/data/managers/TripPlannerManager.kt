/*
 * Keeps the planned route in a private mutable list and publishes a copy of it as
 * routePreviewState. Every mutator edits the list first and then calls updatePreview, except
 * deleteWaypoint, which publishes only when asked. routeSettings is exposed here but never
 * changed.
 */
package se.talrolor.detecht.data.managers

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import se.talrolor.detecht.data.local.WaypointModel
import se.talrolor.detecht.data.model.RouteSettings

/**
 * The planned route's waypoints: the first is the start, the last of two or more is the end.
 */
@Singleton
class TripPlannerManager @Inject constructor() {
    private val _routeSettings = MutableStateFlow(RouteSettings())
    val routeSettings: StateFlow<RouteSettings> = _routeSettings

    /**
     * The list is only changed through the methods below, and readers see it only through the
     * published copy.
     */
    private val waypoints = mutableListOf<WaypointModel>()
    private val _routePreviewState = MutableStateFlow(RoutePreviewState())
    val routePreviewState: StateFlow<RoutePreviewState> = _routePreviewState

    data class RoutePreviewState(val waypoints: List<WaypointModel> = emptyList())

    fun replaceStartWaypoint(waypoint: WaypointModel) {
        /**
         * On an empty route the waypoint is added as the first one; otherwise it overwrites index
         * 0.
         */
        if (waypoints.isEmpty()) waypoints.add(waypoint) else waypoints[0] = waypoint
        updatePreview()
    }

    fun replaceEndWaypoint(waypoint: WaypointModel) {
        // With fewer than two waypoints the end is appended. On [A] this gives [A, E]; on an empty
        // list E becomes the only waypoint, and so also the start.
        if (waypoints.size < 2) waypoints.add(waypoint) else waypoints[waypoints.lastIndex] = waypoint
        updatePreview()
    }

    fun addStop(waypoint: WaypointModel) {
        // Once there is an end, a stop goes before it: [S, E] plus X gives [S, X, E]. With fewer
        // than two waypoints the stop is simply appended.
        if (waypoints.size < 2) waypoints.add(waypoint) else waypoints.add(waypoints.lastIndex, waypoint)
        updatePreview()
    }

    fun updateWaypoint(index: Int, waypoint: WaypointModel) {
        // The waypoint is overwritten in place; an index outside the list throws.
        waypoints[index] = waypoint
        updatePreview()
    }

    /** A caller deleting several waypoints publishes the preview with its last delete only. */
    fun deleteWaypoint(index: Int, shouldUpdatePreview: Boolean) {
        waypoints.removeAt(index)
        // When the flag is false, the preview keeps showing the old list until a later change
        // publishes.
        if (shouldUpdatePreview) updatePreview()
    }

    private fun updatePreview() {
        // toList copies the list, so later edits never change a state that has already been
        // published.
        _routePreviewState.value = RoutePreviewState(waypoints.toList())
    }
}
