/*
 * Fills the _api field of a SportsViewModel after construction by handing the assignment to
 * BaseApiViewModel_MembersInjector.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class SportsViewModel_MembersInjector implements MembersInjector<SportsViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  public SportsViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider) {
    this._apiProvider = _apiProvider;
  }

  public static MembersInjector<SportsViewModel> create(Provider<TorlerelApi> _apiProvider) {
    return new SportsViewModel_MembersInjector(_apiProvider);
  }

  @Override
  public void injectMembers(SportsViewModel instance) {
    // The provider is queried once per injection, so which TorlerelApi instance arrives depends on
    // how that binding is scoped.
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
  }
}
