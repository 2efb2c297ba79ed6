/*
 * Gives a HistoryViewModel its API client and nothing else, through the shared static inject_api
 * of the base API injector.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class HistoryViewModel_MembersInjector implements MembersInjector<HistoryViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  public HistoryViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider) {
    this._apiProvider = _apiProvider;
  }

  public static MembersInjector<HistoryViewModel> create(Provider<TorlerelApi> _apiProvider) {
    return new HistoryViewModel_MembersInjector(_apiProvider);
  }

  @Override
  public void injectMembers(HistoryViewModel instance) {
    // A provider that throws does so here, before _api is assigned.
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
  }
}
