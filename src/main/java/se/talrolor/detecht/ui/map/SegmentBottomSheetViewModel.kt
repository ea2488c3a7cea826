/*
 * The segment sheet's view model. It receives the segment repository, the trip planner and the
 * navigation manager through its constructor and has no members of its own.
 */
package se.talrolor.detecht.ui.map

import androidx.lifecycle.ViewModel
import javax.inject.Inject
import se.talrolor.detecht.data.managers.NavigationManager
import se.talrolor.detecht.data.managers.TripPlannerManager
import se.talrolor.detecht.data.repositories.SegmentsRepository

class SegmentBottomSheetViewModel @Inject constructor(
    private val segmentsRepository: SegmentsRepository,
    private val tripPlannerManager: TripPlannerManager,
    private val navigationManager: NavigationManager,
) : ViewModel()
