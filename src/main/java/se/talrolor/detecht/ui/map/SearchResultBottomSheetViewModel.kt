/*
 * Backs the bottom sheet shown for a map search result by merging the search result, the selected
 * location, the route preview and a navigation flag into one UI state. The flag is set only
 * through setIsInNavigation. It decides whether actions on the result go to NavigationManager or
 * TripPlannerManager. For the waypoint, the selected location is tried first and the wider search
 * result second.
 */
package se.talrolor.detecht.ui.map

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import se.talrolor.detecht.data.local.WaypointModel
import se.talrolor.detecht.data.managers.NavigationManager
import se.talrolor.detecht.data.managers.SearchResultManager
import se.talrolor.detecht.data.managers.TripPlannerManager
import se.talrolor.detecht.data.model.Coordinate

@HiltViewModel
class SearchResultBottomSheetViewModel @Inject constructor(
        private val tripPlannerManager: TripPlannerManager,
        private val navigationManager: NavigationManager,
        private val searchResultManager: SearchResultManager
) : ViewModel() {
    private val _isInNavigation = MutableStateFlow(false)

    private val searchResult = searchResultManager.mapSearchResult
    private val selectedSearchLocation = searchResultManager.selectedSearchLocation
    private val routePreviewState = tripPlannerManager.routePreviewState
    val hasSelectedResult = searchResultManager.hasSelectedResult

    /**
     * Upstream flows stay collected for 5000 ms after the last subscriber leaves, so resubscribing
     * within that time keeps them running. A default state is exposed until the first combined
     * value arrives.
     */
    val uiState: StateFlow<SearchResultBottomSheetUiState> =
        combine(
            searchResult,
            selectedSearchLocation,
            routePreviewState,
            _isInNavigation
        ) {
            searchResult,
            selectedSearchLocation,
            currentRoutePreviewState,
            isInNavigation ->
            SearchResultBottomSheetUiState(
                    searchResult = searchResult,
                    selectedSearchLocation = selectedSearchLocation,
                    planningButtonsState = when {
                        // Navigation outranks the route preview, so while navigating the buttons
                        // show NAVIGATION even if waypoints exist. Otherwise an empty waypoint
                        // list means DEFAULT.
                        isInNavigation -> PlanningButtonsState.NAVIGATION
                        currentRoutePreviewState.waypoints.isEmpty() -> PlanningButtonsState.DEFAULT
                        else -> PlanningButtonsState.PLANNING
                    }
            )
        }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = SearchResultBottomSheetUiState(),
            )

    /**
     * Null when neither a selected location nor a search result exists; the callers below then
     * return without acting.
     */
    private fun getSearchResultWaypoint(): WaypointModel? =
            selectedSearchLocation.value?.toWaypoint()
                    ?: searchResult.value?.toWaypoint()

    fun getSearchResultCenterCoordinate(): Coordinate? =
            selectedSearchLocation.value?.coordinate ?: searchResult.value?.centerCoordinate

    /**
     * Reads the navigation flag directly instead of uiState, so it works even when nothing
     * collects uiState.
     */
    fun addSearchResultAsStop() {
        if (_isInNavigation.value) {
            navigationManager.addStopCalculated(getSearchResultWaypoint() ?: return)
        } else {
            tripPlannerManager.addStop(getSearchResultWaypoint() ?: return)
        }
    }

    fun setSearchResultAsStart() {
        // The start cannot be replaced during navigation, so the call is ignored then.
        if (_isInNavigation.value) return
        tripPlannerManager.replaceStartWaypoint(getSearchResultWaypoint() ?: return)
    }

    fun setSearchResultAsEnd() {
        if (_isInNavigation.value) {
            navigationManager.replaceEndWaypoint(getSearchResultWaypoint() ?: return)
        } else {
            tripPlannerManager.replaceEndWaypoint(getSearchResultWaypoint() ?: return)
        }
    }

    fun setIsInNavigation(isInNavigation: Boolean) {
        _isInNavigation.update { isInNavigation }
    }
    fun deselectSearchResult() {
        searchResultManager.handleDeselect()
    }

    enum class PlanningButtonsState {
        DEFAULT,
        PLANNING,
        NAVIGATION,
    }
}
