/*
 * Injects a SpecialOfferViewModel with two fields: _api through the base API injector and a
 * TorlerelAccountManager through the setter defined here. Unlike the add-stake view models, it
 * gets no basket manager or reports.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;

public final class SpecialOfferViewModel_MembersInjector implements MembersInjector<SpecialOfferViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public SpecialOfferViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this._apiProvider = _apiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<SpecialOfferViewModel> create(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new SpecialOfferViewModel_MembersInjector(_apiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(SpecialOfferViewModel instance) {
    // _api is set before the account manager; neither is read here, so the order only matters if a
    // provider throws.
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  /**
   * Direct assignment to a field that must be visible from this package; the value is not checked
   * for null.
   */
  public static void injectTorlerelAccountManager(SpecialOfferViewModel instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
