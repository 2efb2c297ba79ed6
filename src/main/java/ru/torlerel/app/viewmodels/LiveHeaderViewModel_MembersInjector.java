/*
 * Fills a LiveHeaderViewModel with the API client, account manager, basket manager and reports
 * through the two base injectors' static setters, and with a favorite helper through its own
 * setter. No provider is read until injectMembers runs, so building the injector has no effect on
 * the providers.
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
 * Identical wiring to the other add-stake subclasses, plus its own favorite helper field.
 */
public final class LiveHeaderViewModel_MembersInjector implements MembersInjector<LiveHeaderViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<Reports> reportsProvider;

  private final Provider<FavoriteHelper> favoriteHelperProvider;

  public LiveHeaderViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider,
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
   * Static factory equivalent to the public constructor; both only capture the five providers.
   */
  public static MembersInjector<LiveHeaderViewModel> create(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<Reports> reportsProvider,
      Provider<FavoriteHelper> favoriteHelperProvider) {
    return new LiveHeaderViewModel_MembersInjector(_apiProvider, torlerelAccountManagerProvider, basketManagerProvider, reportsProvider, favoriteHelperProvider);
  }

  @Override
  public void injectMembers(LiveHeaderViewModel instance) {
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
    // These three calls accept the instance only because LiveHeaderViewModel is a
    // BaseAddStakeViewModel subtype; removing that inheritance breaks them at compile time.
    BaseAddStakeViewModel_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectReports(instance, reportsProvider.get());
    // Runs after the four inherited fields are set, so a throw from any earlier provider leaves
    // the helper unset.
    injectFavoriteHelper(instance, favoriteHelperProvider.get());
  }

  /**
   * Separate from the slice injectors' setters of the same name, because each one takes its own
   * view model type.
   */
  public static void injectFavoriteHelper(LiveHeaderViewModel instance, FavoriteHelper favoriteHelper) {
    instance.favoriteHelper = favoriteHelper;
  }
}
