/*
 * Injects five dependencies into a LineSliceViewModel: four go through the static setters of the
 * base API and base add-stake injectors, and the favorite helper goes through
 * injectFavoriteHelper. Each provider is stored at construction and queried once per injectMembers
 * call.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.FavoriteHelper;
import ru.torlerel.app.utils.reports.Reports;

/**
 * The basket injector's wiring for the add-stake base class's fields, plus this class's own
 * favorite helper field.
 */
public final class LineSliceViewModel_MembersInjector implements MembersInjector<LineSliceViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<Reports> reportsProvider;

  private final Provider<FavoriteHelper> favoriteHelperProvider;

  public LineSliceViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<Reports> reportsProvider,
      Provider<FavoriteHelper> favoriteHelperProvider) {
    this._apiProvider = _apiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.reportsProvider = reportsProvider;
    this.favoriteHelperProvider = favoriteHelperProvider;
  }

  /**
   * Takes the providers in the same order as the constructor and forwards them unchanged; because
   * their types differ, a call with the arguments in the wrong order fails to compile.
   */
  public static MembersInjector<LineSliceViewModel> create(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<Reports> reportsProvider,
      Provider<FavoriteHelper> favoriteHelperProvider) {
    return new LineSliceViewModel_MembersInjector(_apiProvider, torlerelAccountManagerProvider, basketManagerProvider, reportsProvider, favoriteHelperProvider);
  }

  @Override
  public void injectMembers(LineSliceViewModel instance) {
    // Assignment order is API, account manager, basket manager, reports, then favorite helper; if
    // a provider throws, the fields before it are already set and the rest keep their previous
    // values.
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectReports(instance, reportsProvider.get());
    injectFavoriteHelper(instance, favoriteHelperProvider.get());
  }

  /**
   * Public and static so it can be called with a FavoriteHelper that has already been obtained; it
   * stores the argument as given, including null.
   */
  public static void injectFavoriteHelper(LineSliceViewModel instance, FavoriteHelper favoriteHelper) {
    instance.favoriteHelper = favoriteHelper;
  }
}
