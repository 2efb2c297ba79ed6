/*
 * Injects the four dependencies of a generic BaseAddStakeViewModel: the API client goes through
 * the base API injector's static setter, then the account manager, basket manager and reports go
 * through this class's own static setters. Those three setters are public and static, so the
 * injectors for subclasses call them instead of repeating the assignments. The type parameter T
 * only carries through to the view model type, and nothing here reads it.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.utils.reports.Reports;

public final class BaseAddStakeViewModel_MembersInjector<T> implements MembersInjector<BaseAddStakeViewModel<T>> {
  private final Provider<TorlerelApi> _apiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<Reports> reportsProvider;

  public BaseAddStakeViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<Reports> reportsProvider) {
    this._apiProvider = _apiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.reportsProvider = reportsProvider;
  }

  /**
   * Generic factory where the caller fixes T; for example, assigning the result to
   * MembersInjector<BaseAddStakeViewModel<String>> gives an injector for exactly that type.
   */
  public static <T> MembersInjector<BaseAddStakeViewModel<T>> create(
      Provider<TorlerelApi> _apiProvider, Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<Reports> reportsProvider) {
    return new BaseAddStakeViewModel_MembersInjector<T>(_apiProvider, torlerelAccountManagerProvider, basketManagerProvider, reportsProvider);
  }

  @Override
  public void injectMembers(BaseAddStakeViewModel<T> instance) {
    // Passing the instance to the base class's static setter requires BaseAddStakeViewModel to be
    // a BaseApiViewModel subtype; _api is set first, before the three add-stake fields.
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    injectBasketManager(instance, basketManagerProvider.get());
    injectReports(instance, reportsProvider.get());
  }

  public static <T> void injectTorlerelAccountManager(BaseAddStakeViewModel<T> instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }

  public static <T> void injectBasketManager(BaseAddStakeViewModel<T> instance,
      BasketManager basketManager) {
    instance.basketManager = basketManager;
  }

  public static <T> void injectReports(BaseAddStakeViewModel<T> instance, Reports reports) {
    instance.reports = reports;
  }
}
