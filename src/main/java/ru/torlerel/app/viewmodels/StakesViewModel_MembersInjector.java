/*
 * Injects four dependencies into a StakesViewModel after it is built. The API client is set
 * through BaseApiViewModel_MembersInjector. The account manager, basket manager and reports are
 * set through BaseAddStakeViewModel_MembersInjector, so each field is assigned by the injector
 * named for its base class.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.utils.reports.Reports;

public final class StakesViewModel_MembersInjector implements MembersInjector<StakesViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<Reports> reportsProvider;

  public StakesViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<Reports> reportsProvider) {
    this._apiProvider = _apiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.reportsProvider = reportsProvider;
  }

  /**
   * Parameter order matches the constructor. The providers are only stored here; none is queried
   * until injectMembers runs.
   */
  public static MembersInjector<StakesViewModel> create(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<Reports> reportsProvider) {
    return new StakesViewModel_MembersInjector(_apiProvider, torlerelAccountManagerProvider,
        basketManagerProvider, reportsProvider);
  }

  @Override
  public void injectMembers(StakesViewModel instance) {
    // The API field is set first, then the three stake-adding fields, with one get() per provider
    // per call. If a provider throws, the fields set before it stay set.
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectReports(instance, reportsProvider.get());
  }
}
