/*
 * Builds SearchResultBottomSheetViewModel instances for Dagger by getting a trip planner manager,
 * a navigation manager and a search result manager from stored providers. The constructor or
 * create keeps the providers, and get resolves them and passes the results to newInstance, which
 * constructs a new view model on each call.
 */
package se.talrolor.detecht.ui.map;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.talrolor.detecht.data.managers.NavigationManager;
import se.talrolor.detecht.data.managers.SearchResultManager;
import se.talrolor.detecht.data.managers.TripPlannerManager;

public final class SearchResultBottomSheetViewModel_Factory implements Factory<SearchResultBottomSheetViewModel> {
  /**
   * The provider is kept unresolved until get runs, so a null provider fails only then, with a
   * NullPointerException.
   */
  private final Provider<TripPlannerManager> tripPlannerManagerProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<SearchResultManager> searchResultManagerProvider;

  public SearchResultBottomSheetViewModel_Factory(
      Provider<TripPlannerManager> tripPlannerManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<SearchResultManager> searchResultManagerProvider) {
    this.tripPlannerManagerProvider = tripPlannerManagerProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.searchResultManagerProvider = searchResultManagerProvider;
  }

  @Override
  public SearchResultBottomSheetViewModel get() {
    // Every call asks all three providers again, so whether the managers are shared across view
    // models depends on how those providers are bound.
    return newInstance(tripPlannerManagerProvider.get(), navigationManagerProvider.get(), searchResultManagerProvider.get());
  }

  public static SearchResultBottomSheetViewModel_Factory create(
      Provider<TripPlannerManager> tripPlannerManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<SearchResultManager> searchResultManagerProvider) {
    return new SearchResultBottomSheetViewModel_Factory(tripPlannerManagerProvider, navigationManagerProvider, searchResultManagerProvider);
  }

  /**
   * Skips the providers, for callers that already hold the three managers.
   */
  public static SearchResultBottomSheetViewModel newInstance(TripPlannerManager tripPlannerManager,
      NavigationManager navigationManager, SearchResultManager searchResultManager) {
    return new SearchResultBottomSheetViewModel(tripPlannerManager, navigationManager, searchResultManager);
  }
}
