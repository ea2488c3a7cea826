/*
 * Robolectric tests that drive the map screen's view models through the real MainActivity and the
 * application's shared managers. Each test acts on a sheet's view model or a manager, then checks
 * the outcome through two label lists. planned holds the trip planner's published preview, and
 * route holds the active navigation list. The tests cover planning versus editing the active
 * route, dropped-pin edits, the places flag and clean-up when the activity is destroyed.
 */
package se.talrolor.detecht

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mapbox.geojson.Point
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import se.talrolor.detecht.data.local.WaypointModel
import se.talrolor.detecht.data.model.Coordinate
import se.talrolor.detecht.data.model.DroppedPin
import se.talrolor.detecht.data.model.MapSearchResult
import se.talrolor.detecht.data.model.Place
import se.talrolor.detecht.data.model.SearchLocation
import se.talrolor.detecht.ui.map.SearchResultBottomSheetViewModel.PlanningButtonsState

@RunWith(RobolectricTestRunner::class)
class MapSheetsTest {
    /**
     * setup moves the activity through creation to resumed, so its view-model properties can be
     * read.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val app = activity.application as MainApplication
    /**
     * Reads the published preview rather than the private list, so a change shows up only once the
     * planner publishes it.
     */
    private val planned get() = app.tripPlannerManager.routePreviewState.value.waypoints.map { it.coordinateString }
    private val route get() = app.navigationManager.waypoints.value.map { it.coordinateString }

    /**
     * Every navigated waypoint shares one point, because only the labels matter to the assertions.
     */
    private fun navigate(vararg names: String) =
        app.navigationManager.startNavigation(names.map { WaypointModel(it, Point.fromLngLat(18.0, 59.0)) })

    /** Keeps a sheet's ui state collected, as its view does; the returned function reads the latest state. */
    private fun <T> collected(viewModel: ViewModel, flow: StateFlow<T>): () -> T {
        // The collector keeps the sheet's flow active. Idling the main looper before each read
        // lets queued updates reach the value.
        viewModel.viewModelScope.launch { flow.collect {} }
        return { ShadowLooper.idleMainLooper(); flow.value }
    }

    @Test
    fun searchResultSheetPlansOrChangesTheActiveRoute() {
        val viewModel = activity.searchResultBottomSheetViewModel
        // Wraps the reader so that each call idles the looper and returns only the buttons state.
        val buttons = collected(viewModel, viewModel.uiState).let { { it().planningButtonsState } }
        // Nothing is selected yet, so adding a stop must leave the plan empty.
        viewModel.addSearchResultAsStop()
        assertEquals(emptyList<String>(), planned)
        app.searchResultManager.setSearchResult(MapSearchResult("Result", Coordinate(59.3, 18.0)))
        // Only the result is set, so it becomes the start.
        viewModel.setSearchResultAsStart()
        // A planned waypoint switches the buttons to PLANNING.
        assertEquals(PlanningButtonsState.PLANNING, buttons())
        app.searchResultManager.selectSearchLocation(SearchLocation("Location", Coordinate(59.4, 18.1)))
        // With both a result and a location set, the expected list below shows that the location
        // is used.
        viewModel.setSearchResultAsEnd()
        viewModel.addSearchResultAsStop()
        // The stop goes before the end, so the same label appears twice.
        assertEquals(listOf("Result", "Location", "Location"), planned)

        navigate("A", "B", "C")
        // In navigation the sheet edits the active route instead of the plan.
        viewModel.setIsInNavigation(true)
        assertEquals(PlanningButtonsState.NAVIGATION, buttons())
        viewModel.setSearchResultAsStart()
        viewModel.addSearchResultAsStop()
        viewModel.setSearchResultAsEnd()
        // Trace on A, B, C with the next index at 1: start leaves the route unchanged, the stop
        // goes in at index 1, and the end replaces C.
        assertEquals(listOf("A", "Location", "B", "Location"), route)
        // The plan keeps its three waypoints while the route is edited.
        assertEquals(3, planned.size)

        viewModel.setIsInNavigation(false)
        // Deleting index 0 three times empties the plan and publishes after each delete.
        repeat(3) { app.tripPlannerManager.deleteWaypoint(0, true) }
        // Outside navigation and with an empty plan, the buttons return to DEFAULT.
        assertEquals(PlanningButtonsState.DEFAULT, buttons())
        viewModel.deselectSearchResult()
        assertFalse(viewModel.hasSelectedResult.value)
        // No selection is left, so there is no centre coordinate to return.
        assertNull(viewModel.getSearchResultCenterCoordinate())
    }

    @Test
    fun placeSheetShowsThePlaceAndPlansOrChangesTheActiveRoute() {
        val viewModel = activity.placeBottomSheetViewModel
        val uiState = collected(viewModel, viewModel.uiState)
        // No place is selected yet, so the plan below holds only the later Harbour entries.
        viewModel.addPlaceAsStop()
        app.placesRepository.setSelected(Place("Harbour", Coordinate(59.3, 18.0)))
        viewModel.setIsExpanded(true)
        viewModel.setPlaceAsStart()
        viewModel.setPlaceAsEnd()
        assertEquals("Harbour", uiState().place?.name)
        // Expanded was set to true; tracking or follow mode was never set, so it stays false.
        assertEquals(listOf(true, false), uiState().run { listOf(isExpanded, isInTrackingOrFollowRouteLine) })
        // Start on an empty plan, then end, gives the place twice.
        assertEquals(listOf("Harbour", "Harbour"), uiState().routePreviewState.waypoints.map { it.coordinateString })

        navigate("A", "B")
        viewModel.setIsInNavigation(true)
        viewModel.setPlaceAsStart()
        viewModel.addPlaceAsStop()
        viewModel.setPlaceAsEnd()
        // Trace on A, B with the next index at 1: start changes nothing, the stop goes in at index
        // 1, and the end replaces B.
        assertEquals(listOf("A", "Harbour", "Harbour"), route)
        viewModel.clearSelectedPlace()
        // Clearing the selection empties the sheet's place.
        assertNull(uiState().place)
    }

    @Test
    fun plannerAndNavigationPlaceStartEndAndStops() {
        val planner = app.tripPlannerManager
        fun waypoint(name: String) = WaypointModel(name, Point.fromLngLat(18.0, 59.0))
        // On an empty plan the stop is appended, so First becomes the start that the next call
        // replaces.
        planner.addStop(waypoint("First"))
        planner.replaceStartWaypoint(waypoint("Start"))
        // With one waypoint addStop appends, so End becomes the end: [Start, End].
        planner.addStop(waypoint("End"))
        // With two waypoints Stop goes before the end: [Start, Stop, End].
        planner.addStop(waypoint("Stop"))
        planner.replaceEndWaypoint(waypoint("New end"))
        assertEquals(listOf("Start", "Stop", "New end"), planned)
        planner.deleteWaypoint(1, false)
        // Deleting without publishing leaves the old three-item preview.
        assertEquals(3, planned.size)

        navigate("A", "B", "C")
        // Set by hand so that the stop lands after B.
        app.navigationManager.nextWaypointIndex = 2
        app.navigationManager.addStopCalculated(waypoint("Stop"))
        assertEquals(listOf("A", "B", "Stop", "C"), route)
        // Deleting before the next waypoint shifts the index from 2 to 1.
        app.navigationManager.deleteWaypoint(0)
        assertEquals(1, app.navigationManager.nextWaypointIndex)
    }

    @Test
    fun droppedPinPlacesMovesAndDeletesWaypoints() {
        val viewModel = activity.droppedPinViewModel
        viewModel.replaceStartWaypoint(Point.fromLngLat(18.07, 59.33))
        viewModel.replaceEndWaypoint(Point.fromLngLat(18.1, 59.4), false)
        viewModel.addStopWaypoint(Point.fromLngLat(18.2, 59.5), false)
        viewModel.replaceStopWaypoint(Point.fromLngLat(18.3, 59.6), false)
        // Labels put latitude first, the reverse of fromLngLat's argument order. No pin was
        // dropped, so the stop replacement left the plan unchanged.
        assertEquals(listOf("59.33, 18.07", "59.5, 18.2", "59.4, 18.1"), planned)
        app.droppedPinManager.dropPin(DroppedPin(1))
        // The pin marks index 1, so the stop there is replaced.
        viewModel.replaceStopWaypoint(Point.fromLngLat(18.3, 59.6), false)
        viewModel.deleteWaypoint(0, false)
        assertEquals(listOf("59.6, 18.3", "59.4, 18.1"), planned)

        navigate("A", "B")
        // With the flag set to true, these edits go to the active route instead of the plan.
        viewModel.deleteWaypoint(1, true)
        viewModel.addStopWaypoint(Point.fromLngLat(18.2, 59.5), true)
        viewModel.replaceStopWaypoint(Point.fromLngLat(18.3, 59.6), true)
        viewModel.replaceEndWaypoint(Point.fromLngLat(18.1, 59.4), true)
        assertEquals(listOf("A", "59.6, 18.3", "59.4, 18.1"), route)
        // Deleting index 1 of the route removes the stop and leaves the start and the end.
        viewModel.deleteWaypoint(1, true)
        assertEquals(listOf("A", "59.4, 18.1"), route)
    }

    @Test
    fun droppedPinFollowsThePlacesFlagAndCleansUpWhenLeft() {
        val viewModel = activity.droppedPinViewModel
        for (enabled in listOf(true, false)) {
            // Sets the server value that the fetch activates, then checks that the view model
            // reports it.
            FirebaseRemoteConfig.getInstance().serverValues["places_enabled"] = "$enabled"
            runBlocking { app.remoteConfigManager.fetchAndActivate() }
            assertEquals(enabled, viewModel.getPlacesEnabled())
        }
        app.routeMapManager.selectWaypoint(1)
        app.droppedPinManager.dropPin(DroppedPin(1))
        // Monitoring must be on, or the next onMapMoved report is ignored.
        viewModel.setShouldMonitorMapMove()
        app.droppedPinManager.onMapMoved(Point.fromLngLat(18.0, 59.0))
        assertEquals(true, viewModel.hasMapMoved.value)

        // Destroying the activity, not for a configuration change, clears its view models. The
        // assertions expect the dropped-pin view model's clean-up to reset the selection, the pin,
        // the moved flag and the stored centre.
        controller.destroy()
        assertNull(app.routeMapManager.selectedWaypointIndex.value)
        assertNull(viewModel.droppedPin.value)
        assertFalse(viewModel.hasMapMoved.value)
        assertNull(app.droppedPinManager.mapMoveCenterPoint)
    }
}
