package se.talrolor.detecht

import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import se.talrolor.detecht.ui.map.SearchResultBottomSheetViewModel
import se.talrolor.detecht.ui.map.SegmentBottomSheetViewModel
import se.talrolor.detecht.ui.places.PlaceBottomSheetViewModel
import se.talrolor.detecht.ui.planroute.DroppedPinViewModel

/** The map screen: hosts the bottom sheets' view models. */
class MainActivity : ComponentActivity() {
    private val viewModelFactory get() = (application as MainApplication).viewModelFactory

    val searchResultBottomSheetViewModel: SearchResultBottomSheetViewModel by viewModels { viewModelFactory }
    val placeBottomSheetViewModel: PlaceBottomSheetViewModel by viewModels { viewModelFactory }
    val segmentBottomSheetViewModel: SegmentBottomSheetViewModel by viewModels { viewModelFactory }
    val droppedPinViewModel: DroppedPinViewModel by viewModels { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A plain placeholder where the map would be: the map is a renderer that no registry serves.
        setContentView(View(this).apply { setBackgroundColor(0xFFDDE8D5.toInt()) })
    }
}
