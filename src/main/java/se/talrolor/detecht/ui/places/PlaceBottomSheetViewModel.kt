/*
 * Backs a bottom sheet for the currently selected place. It merges the repository's selected place
 * and the trip planner's route preview with three local flags into one UI state. It also sends
 * that place to either the live navigation manager or the trip planner, as a start, stop or end
 * waypoint. The navigation and tracking flags are never inferred here; callers must push them
 * through the setters, and the routing choice reads the navigation flag at call time.
 */
package se.talrolor.detecht.ui.places

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import se.talrolor.detecht.data.local.WaypointModel
import se.talrolor.detecht.data.managers.NavigationManager
import se.talrolor.detecht.data.managers.TripPlannerManager
import se.talrolor.detecht.data.model.Place
import se.talrolor.detecht.data.repositories.PlacesRepository

class PlaceBottomSheetViewModel @Inject constructor(
    private val placesRepository: PlacesRepository,
    private val tripPlannerManager: TripPlannerManager,
    private val navigationManager: NavigationManager,
) : ViewModel() {
    val selectedPlace: StateFlow<Place?> = placesRepository.selectedPlace
    val routePreviewState: StateFlow<TripPlannerManager.RoutePreviewState> = tripPlannerManager.routePreviewState

    private val _isExpanded = MutableStateFlow(false)
    private val _isInTrackingOrFollowRouteLine = MutableStateFlow(false)
    private val _isInNavigation = MutableStateFlow(false)

    /**
     * All five flows feed one state object, so any single change re-emits the whole state.
     * WhileSubscribed(5000) keeps the upstream alive for five seconds after the last collector
     * stops, so a brief gap such as a configuration change does not restart it. Until the first
     * combination arrives, collectors see a default PlaceBottomSheetUiState().
     */
    val uiState = combine(
        selectedPlace,
        routePreviewState,
        _isExpanded,
        _isInTrackingOrFollowRouteLine,
        _isInNavigation,
    ) { place, routePreviewState, isExpanded, isInTrackingOrFollowRouteLine, isInNavigation ->
        return@combine PlaceBottomSheetUiState(
            place = place,
            routePreviewState = routePreviewState,
            isExpanded = isExpanded,
            isInTrackingOrFollowRouteLine = isInTrackingOrFollowRouteLine,
            isInNavigation = isInNavigation,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = PlaceBottomSheetUiState()
    )

    /**
     * update with a constant ignores the previous value; setting the same value twice emits
     * nothing new, because StateFlow drops equal values.
     */
    fun setIsExpanded(isExpanded: Boolean) {
        _isExpanded.update { isExpanded }
    }

    fun clearSelectedPlace() {
        placesRepository.setSelected(null)
    }

    /**
     * The place name becomes the waypoint's coordinateString, and its location becomes the point.
     * The result is null when nothing is selected.
     */
    private fun getPlaceWaypoint() = selectedPlace.value?.let {
        WaypointModel(
            coordinateString = it.name,
            point = it.location.toPoint(),
        )
    }

    /**
     * The `?: return` turns the call into a no-op when no place is selected, on either branch.
     */
    fun addPlaceAsStop() {
        if (_isInNavigation.value) {
            navigationManager.addStopCalculated(getPlaceWaypoint() ?: return)
        } else {
            tripPlannerManager.addStop(getPlaceWaypoint() ?: return)
        }
    }

    /**
     * During navigation the start cannot be replaced, so only the trip planner path exists.
     */
    fun setPlaceAsStart() {
        if (_isInNavigation.value) {
            return
        }

        tripPlannerManager.replaceStartWaypoint(getPlaceWaypoint() ?: return)
    }

    fun setPlaceAsEnd() {
        if (_isInNavigation.value) {
            navigationManager.replaceEndWaypoint(getPlaceWaypoint() ?: return)
        } else {
            tripPlannerManager.replaceEndWaypoint(getPlaceWaypoint() ?: return)
        }
    }

    fun setIsInTrackingOrFollowRouteLine(isInTrackingOrFollowRouteLine: Boolean) {
        _isInTrackingOrFollowRouteLine.update { isInTrackingOrFollowRouteLine }
    }

    fun setIsInNavigation(isInNavigation: Boolean) {
        _isInNavigation.update { isInNavigation }
    }
}
