/*
 * Turns a map centre point into a waypoint and sends it to the navigation manager in navigation
 * mode, or to the trip planner otherwise. Callers pass the mode on each call rather than it being
 * held here, except for replacing the start, which always goes to the planner. Route settings,
 * preview state, the dropped pin and the map-moved flag are read straight from the managers.
 * Clearing the view model ends the pin interaction and deselects the waypoint.
 */
package se.talrolor.detecht.ui.planroute

import androidx.lifecycle.ViewModel
import com.mapbox.geojson.Point
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import se.talrolor.detecht.data.extensions.toCoordinateString
import se.talrolor.detecht.data.local.WaypointModel
import se.talrolor.detecht.data.managers.DroppedPinManager
import se.talrolor.detecht.data.managers.FirebaseRemoteConfigManager
import se.talrolor.detecht.data.managers.NavigationManager
import se.talrolor.detecht.data.managers.RouteMapManager
import se.talrolor.detecht.data.managers.TripPlannerManager
import se.talrolor.detecht.data.model.DroppedPin
import se.talrolor.detecht.data.model.RouteSettings

class DroppedPinViewModel @Inject constructor(
    private val tripPlannerManager: TripPlannerManager,
    private val droppedPinManager: DroppedPinManager,
    private val navigationManager: NavigationManager,
    private val routeMapManager: RouteMapManager,
    private val remoteConfigManager: FirebaseRemoteConfigManager,
) : ViewModel() {
    val routeSettings: StateFlow<RouteSettings> = tripPlannerManager.routeSettings
    val routePreviewState: StateFlow<TripPlannerManager.RoutePreviewState> = tripPlannerManager.routePreviewState

    val droppedPin: StateFlow<DroppedPin?> = droppedPinManager.droppedPin
    val hasMapMoved: StateFlow<Boolean> = droppedPinManager.hasMapMoved

    /**
     * The label is the point formatted by toCoordinateString rather than a place name.
     */
    private fun getCurrentWaypoint(centerPoint: Point) =
        WaypointModel(
            coordinateString = centerPoint.toCoordinateString(),
            point = centerPoint,
        )

    fun replaceStartWaypoint(centerPoint: Point) {
        tripPlannerManager.replaceStartWaypoint(getCurrentWaypoint(centerPoint))
    }

    /**
     * This only ever turns monitoring on; nothing in this class passes false.
     */
    fun setShouldMonitorMapMove() {
        droppedPinManager.toggleShouldMonitorMapMove(true)
    }

    fun addStopWaypoint(centerPoint: Point, isInNavigationMode: Boolean) {
        if (isInNavigationMode) {
            navigationManager.addStopCalculated(getCurrentWaypoint(centerPoint))
        } else {
            tripPlannerManager.addStop(getCurrentWaypoint(centerPoint))
        }
    }

    fun replaceEndWaypoint(centerPoint: Point, isInNavigationMode: Boolean) {
        if (isInNavigationMode) {
            navigationManager.replaceEndWaypoint(getCurrentWaypoint(centerPoint))
        } else {
            tripPlannerManager.replaceEndWaypoint(getCurrentWaypoint(centerPoint))
        }
    }

    /**
     * The target index comes from the current dropped pin, and with no pin the call does nothing.
     * The two managers take their arguments in opposite order, waypoint then index versus index
     * then waypoint.
     */
    fun replaceStopWaypoint(centerPoint: Point, isInNavigationMode: Boolean) {
        droppedPin.value?.let { pin ->
            val upcomingWaypointIndex = pin.index
            if (isInNavigationMode) {
                navigationManager.updateWaypoint(
                    getCurrentWaypoint(centerPoint),
                    upcomingWaypointIndex
                )
            } else {
                tripPlannerManager.updateWaypoint(
                    upcomingWaypointIndex,
                    getCurrentWaypoint(centerPoint)
                )
            }
        }
    }

    /**
     * In navigation mode, deletion is refused whenever the next waypoint is the last one,
     * regardless of which index was requested.
     */
    fun deleteWaypoint(index: Int, isInNavigationMode: Boolean) {
        if (isInNavigationMode) {
            if (isLastNavigationWaypoint()) {
                return
            }

            navigationManager.deleteWaypoint(index)
        } else {
            tripPlannerManager.deleteWaypoint(index, true)
        }
    }

    /**
     * True when both indices are equal, for example next 3 and last 3.
     */
    fun isLastNavigationWaypoint() = navigationManager.nextWaypointIndex == navigationManager.lastWaypointIndex

    fun getPlacesEnabled() = remoteConfigManager.placesEnabled()

    /**
     * Deselects the waypoint, cancels the pin interaction and clears the stored centre point
     * before the base cleanup, so no pin state outlives this view model.
     */
    override fun onCleared() {
        routeMapManager.deselectWaypoint()
        droppedPinManager.cancelDroppedPinInteraction()
        droppedPinManager.clearMapMoveCenterPoint()
        super.onCleared()
    }
}
