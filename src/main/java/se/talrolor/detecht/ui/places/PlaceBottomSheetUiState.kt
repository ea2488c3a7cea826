/*
 * The snapshot the place sheet renders: the selected place, the planned route preview, and flags
 * for expansion, tracking or follow-route mode, and navigation.
 */
package se.talrolor.detecht.ui.places

import se.talrolor.detecht.data.managers.TripPlannerManager
import se.talrolor.detecht.data.model.Place

data class PlaceBottomSheetUiState(
    val place: Place? = null,
    val routePreviewState: TripPlannerManager.RoutePreviewState = TripPlannerManager.RoutePreviewState(),
    val isExpanded: Boolean = false,
    val isInTrackingOrFollowRouteLine: Boolean = false,
    val isInNavigation: Boolean = false,
)
