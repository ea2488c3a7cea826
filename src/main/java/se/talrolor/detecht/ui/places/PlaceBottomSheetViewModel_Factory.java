/*
 * Creates PlaceBottomSheetViewModel objects for Dagger from providers of a places repository, a
 * trip planner manager and a navigation manager. The factory only holds the providers. Each get
 * call resolves all three and passes them through newInstance to the view model constructor, so
 * two calls give two distinct view models.
 */
package se.talrolor.detecht.ui.places;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.talrolor.detecht.data.managers.NavigationManager;
import se.talrolor.detecht.data.managers.TripPlannerManager;
import se.talrolor.detecht.data.repositories.PlacesRepository;

public final class PlaceBottomSheetViewModel_Factory implements Factory<PlaceBottomSheetViewModel> {
  /**
   * No null check is made here, so a missing provider surfaces as a NullPointerException the first
   * time get runs.
   */
  private final Provider<PlacesRepository> placesRepositoryProvider;

  private final Provider<TripPlannerManager> tripPlannerManagerProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  public PlaceBottomSheetViewModel_Factory(Provider<PlacesRepository> placesRepositoryProvider,
      Provider<TripPlannerManager> tripPlannerManagerProvider,
      Provider<NavigationManager> navigationManagerProvider) {
    this.placesRepositoryProvider = placesRepositoryProvider;
    this.tripPlannerManagerProvider = tripPlannerManagerProvider;
    this.navigationManagerProvider = navigationManagerProvider;
  }

  @Override
  public PlaceBottomSheetViewModel get() {
    return newInstance(placesRepositoryProvider.get(), tripPlannerManagerProvider.get(), navigationManagerProvider.get());
  }

  public static PlaceBottomSheetViewModel_Factory create(
      Provider<PlacesRepository> placesRepositoryProvider,
      Provider<TripPlannerManager> tripPlannerManagerProvider,
      Provider<NavigationManager> navigationManagerProvider) {
    // Has the same effect as calling the constructor, offered as a static entry point with the
    // same parameter order.
    return new PlaceBottomSheetViewModel_Factory(placesRepositoryProvider, tripPlannerManagerProvider, navigationManagerProvider);
  }

  public static PlaceBottomSheetViewModel newInstance(PlacesRepository placesRepository,
      TripPlannerManager tripPlannerManager, NavigationManager navigationManager) {
    return new PlaceBottomSheetViewModel(placesRepository, tripPlannerManager, navigationManager);
  }
}
