/*
 * Keeps the waypoints of the route being navigated as a StateFlow, plus a plain index of the next
 * waypoint to reach. startNavigation replaces the list and resets the index to 1, the first
 * waypoint after the start. Each edit replaces the list through update, so collectors see every
 * change. Only deleteWaypoint adjusts the index.
 */
package se.talrolor.detecht.data.managers

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import se.talrolor.detecht.data.local.WaypointModel

/** The route being ridden. */
@Singleton
class NavigationManager @Inject constructor() {
    private val _waypoints = MutableStateFlow<List<WaypointModel>>(emptyList())
    val waypoints: StateFlow<List<WaypointModel>> = _waypoints

    /** The waypoint reached next; the route's progress moves it. */
    var nextWaypointIndex = 1
    /**
     * Returns -1 while the list is empty.
     */
    val lastWaypointIndex get() = waypoints.value.lastIndex

    fun startNavigation(waypoints: List<WaypointModel>) {
        _waypoints.value = waypoints
        nextWaypointIndex = 1
    }

    /** The stop goes in at nextWaypointIndex, so it is the next one reached. */
    fun addStopCalculated(waypoint: WaypointModel) {
        // add needs nextWaypointIndex to be at most the list size. For example, index 1 on an
        // empty route throws.
        _waypoints.update { it.toMutableList().apply { add(nextWaypointIndex, waypoint) } }
    }

    fun replaceEndWaypoint(waypoint: WaypointModel) {
        // This drops the last element and appends the new one. On an empty list, the waypoint
        // becomes the only element.
        _waypoints.update { it.dropLast(1) + waypoint }
    }

    fun updateWaypoint(waypoint: WaypointModel, index: Int) {
        _waypoints.update { it.toMutableList().apply { set(index, waypoint) } }
    }

    fun deleteWaypoint(index: Int) {
        _waypoints.update { it.toMutableList().apply { removeAt(index) } }
        // Deleting before the next waypoint shifts it down by one. With next at 2, deleting index
        // 0 leaves next at 1. Deleting at or after the next waypoint leaves the index unchanged.
        if (index < nextWaypointIndex) nextWaypointIndex--
    }
}
