/*
 * Publishes which route waypoint is selected on the map as a StateFlow of its index, where null
 * means none. Selecting replaces any earlier choice, and deselecting clears it.
 */
package se.talrolor.detecht.data.managers

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Singleton
class RouteMapManager @Inject constructor() {
    private val _selectedWaypointIndex = MutableStateFlow<Int?>(null)
    val selectedWaypointIndex: StateFlow<Int?> = _selectedWaypointIndex

    fun selectWaypoint(index: Int) {
        _selectedWaypointIndex.value = index
    }

    fun deselectWaypoint() {
        _selectedWaypointIndex.value = null
    }
}
