/*
 * Builds the app's object graph by hand. Each manager and repository is a lazy property, so it is
 * created on first read and the same instance is returned after that. The view-model factory holds
 * one initializer per view-model class, and each initializer reads those lazy properties. View
 * models on different screens therefore share the same managers. The class also serves as
 * WorkManager's configuration provider.
 */
package se.talrolor.detecht

import android.app.Application
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.work.Configuration
import se.talrolor.detecht.data.managers.DroppedPinManager
import se.talrolor.detecht.data.managers.FirebaseRemoteConfigManager
import se.talrolor.detecht.data.managers.LoggingManager
import se.talrolor.detecht.data.managers.NavigationManager
import se.talrolor.detecht.data.managers.RouteMapManager
import se.talrolor.detecht.data.managers.SearchResultManager
import se.talrolor.detecht.data.managers.SharedPrefManager
import se.talrolor.detecht.data.managers.TripPlannerManager
import se.talrolor.detecht.data.repositories.CurrentUserRepository
import se.talrolor.detecht.data.repositories.PlacesRepository
import se.talrolor.detecht.data.repositories.SegmentsRepository
import se.talrolor.detecht.ui.map.SearchResultBottomSheetViewModel_Factory
import se.talrolor.detecht.ui.map.SegmentBottomSheetViewModel_Factory
import se.talrolor.detecht.ui.onboarding.StartingActivityViewModel
import se.talrolor.detecht.ui.places.PlaceBottomSheetViewModel_Factory
import se.talrolor.detecht.ui.planroute.DroppedPinViewModel

/** The object graph: each singleton is created once, on first use. */
class MainApplication : Application(), Configuration.Provider {
    /**
     * This is a getter, so every read builds a fresh default Configuration with no custom
     * settings.
     */
    override val workManagerConfiguration get() = Configuration.Builder().build()

    val sharedPrefManager by lazy { SharedPrefManager(this) }
    /**
     * Reading this also creates sharedPrefManager if it does not exist yet, because the logger is
     * built with it.
     */
    val loggingManager by lazy { LoggingManager(this, sharedPrefManager) }
    val remoteConfigManager by lazy { FirebaseRemoteConfigManager() }
    val currentUserRepository by lazy { CurrentUserRepository() }
    val tripPlannerManager by lazy { TripPlannerManager() }
    val navigationManager by lazy { NavigationManager() }
    val searchResultManager by lazy { SearchResultManager() }
    val placesRepository by lazy { PlacesRepository() }
    val segmentsRepository by lazy { SegmentsRepository() }
    val droppedPinManager by lazy { DroppedPinManager() }
    val routeMapManager by lazy { RouteMapManager() }

    /**
     * The factory is created with the application, but the lazy managers are only read when an
     * initializer runs, which is when a view model is first requested.
     */
    val viewModelFactory = viewModelFactory {
        initializer {
            // create takes one supplier per dependency. Each lambda returns the shared lazy
            // instance, and get() builds the view model.
            SearchResultBottomSheetViewModel_Factory.create({ tripPlannerManager }, { navigationManager }, { searchResultManager }).get()
        }
        initializer { PlaceBottomSheetViewModel_Factory.create({ placesRepository }, { tripPlannerManager }, { navigationManager }).get() }
        initializer { SegmentBottomSheetViewModel_Factory.create({ segmentsRepository }, { tripPlannerManager }, { navigationManager }).get() }
        // This view model is built directly and takes five managers, including the remote-config
        // instance that StartingActivityViewModel also uses.
        initializer { DroppedPinViewModel(tripPlannerManager, droppedPinManager, navigationManager, routeMapManager, remoteConfigManager) }
        // StartingActivity obtains this view model through the same factory, so it shares remote
        // config and the current-user repository with the rest of the app.
        initializer { StartingActivityViewModel(remoteConfigManager, currentUserRepository) }
    }
}
