/*
 * The snapshot the search-result sheet renders: the result, the chosen location and which planning
 * buttons to show. By default nothing is selected and the buttons are DEFAULT.
 */
package se.talrolor.detecht.ui.map

import se.talrolor.detecht.data.model.MapSearchResult
import se.talrolor.detecht.data.model.SearchLocation
import se.talrolor.detecht.ui.map.SearchResultBottomSheetViewModel.PlanningButtonsState

data class SearchResultBottomSheetUiState(
    val searchResult: MapSearchResult? = null,
    val selectedSearchLocation: SearchLocation? = null,
    val planningButtonsState: PlanningButtonsState = PlanningButtonsState.DEFAULT,
)
