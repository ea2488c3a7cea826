/*
 * Supplies SegmentBottomSheetViewModel instances to Dagger from three stored providers: a segments
 * repository, a trip planner manager and a navigation manager. get resolves each provider in that
 * order and passes the values to newInstance, which builds a fresh view model, while create is a
 * static route to the same constructor.
 */
package se.talrolor.detecht.ui.map;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.talrolor.detecht.data.managers.NavigationManager;
import se.talrolor.detecht.data.managers.TripPlannerManager;
import se.talrolor.detecht.data.repositories.SegmentsRepository;

public final class SegmentBottomSheetViewModel_Factory implements Factory<SegmentBottomSheetViewModel> {
  /**
   * Stored as a provider rather than a repository, so nothing is looked up when the factory is
   * built.
   */
  private final Provider<SegmentsRepository> segmentsRepositoryProvider;

  private final Provider<TripPlannerManager> tripPlannerManagerProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  public SegmentBottomSheetViewModel_Factory(
      Provider<SegmentsRepository> segmentsRepositoryProvider,
      Provider<TripPlannerManager> tripPlannerManagerProvider,
      Provider<NavigationManager> navigationManagerProvider) {
    this.segmentsRepositoryProvider = segmentsRepositoryProvider;
    this.tripPlannerManagerProvider = tripPlannerManagerProvider;
    this.navigationManagerProvider = navigationManagerProvider;
  }

  @Override
  public SegmentBottomSheetViewModel get() {
    // Arguments follow the view model constructor's order: repository first, then trip planner,
    // then navigation.
    return newInstance(segmentsRepositoryProvider.get(), tripPlannerManagerProvider.get(), navigationManagerProvider.get());
  }

  public static SegmentBottomSheetViewModel_Factory create(
      Provider<SegmentsRepository> segmentsRepositoryProvider,
      Provider<TripPlannerManager> tripPlannerManagerProvider,
      Provider<NavigationManager> navigationManagerProvider) {
    return new SegmentBottomSheetViewModel_Factory(segmentsRepositoryProvider, tripPlannerManagerProvider, navigationManagerProvider);
  }

  /**
   * Lets callers with ready instances build the view model without any provider lookups.
   */
  public static SegmentBottomSheetViewModel newInstance(SegmentsRepository segmentsRepository,
      TripPlannerManager tripPlannerManager, NavigationManager navigationManager) {
    return new SegmentBottomSheetViewModel(segmentsRepository, tripPlannerManager, navigationManager);
  }
}
