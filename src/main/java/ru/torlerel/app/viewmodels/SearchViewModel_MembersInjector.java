/*
 * Provides a SearchViewModel with only its inherited _api field, through the base API injector's
 * shared static setter.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class SearchViewModel_MembersInjector implements MembersInjector<SearchViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  public SearchViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider) {
    this._apiProvider = _apiProvider;
  }

  public static MembersInjector<SearchViewModel> create(Provider<TorlerelApi> _apiProvider) {
    return new SearchViewModel_MembersInjector(_apiProvider);
  }

  @Override
  public void injectMembers(SearchViewModel instance) {
    // With a single provider there is no ordering concern; each call asks it for a TorlerelApi
    // again.
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
  }
}
