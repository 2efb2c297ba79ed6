/*
 * Injects a SliceViewModel: the API client, account manager, basket manager and reports are set by
 * the static methods of the base API and base add-stake injectors, and the favorite helper is set
 * by injectFavoriteHelper below. injectMembers is the only place the five providers are read, once
 * each per call.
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
 * Same wiring as the other add-stake subclasses for the four inherited fields, plus its own favorite
 * helper field.
 */
public final class SliceViewModel_MembersInjector implements MembersInjector<SliceViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<Reports> reportsProvider;

  private final Provider<FavoriteHelper> favoriteHelperProvider;

  /**
   * Only stores the providers; a null provider is accepted here and fails with a
   * NullPointerException later, when injectMembers calls get on it.
   */
  public SliceViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<Reports> reportsProvider,
      Provider<FavoriteHelper> favoriteHelperProvider) {
    this._apiProvider = _apiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.reportsProvider = reportsProvider;
    this.favoriteHelperProvider = favoriteHelperProvider;
  }

  public static MembersInjector<SliceViewModel> create(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<Reports> reportsProvider,
      Provider<FavoriteHelper> favoriteHelperProvider) {
    return new SliceViewModel_MembersInjector(_apiProvider, torlerelAccountManagerProvider, basketManagerProvider, reportsProvider, favoriteHelperProvider);
  }

  @Override
  public void injectMembers(SliceViewModel instance) {
    // Base fields are set first, then the class's own; if the reports provider throws, _api and
    // both managers are already assigned while the helper is not.
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectReports(instance, reportsProvider.get());
    injectFavoriteHelper(instance, favoriteHelperProvider.get());
  }

  /**
   * Takes a SliceViewModel specifically, so it cannot stand in for the line-slice or live-header
   * setters despite having the same name and body.
   */
  public static void injectFavoriteHelper(SliceViewModel instance, FavoriteHelper favoriteHelper) {
    instance.favoriteHelper = favoriteHelper;
  }
}
