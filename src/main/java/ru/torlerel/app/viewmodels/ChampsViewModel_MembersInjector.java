/*
 * Injects only the inherited _api field of a ChampsViewModel, reusing the base API injector's
 * static setter rather than declaring one.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class ChampsViewModel_MembersInjector implements MembersInjector<ChampsViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  public ChampsViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider) {
    this._apiProvider = _apiProvider;
  }

  public static MembersInjector<ChampsViewModel> create(Provider<TorlerelApi> _apiProvider) {
    return new ChampsViewModel_MembersInjector(_apiProvider);
  }

  @Override
  public void injectMembers(ChampsViewModel instance) {
    // Compiles only while ChampsViewModel is a BaseApiViewModel subtype.
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
  }
}
