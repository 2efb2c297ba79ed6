/*
 * Sets the api field of a BestExpressRatingViewModel; injectMembers asks the held Provider for a
 * value each time it runs and passes it to injectApi.
 */
package ru.torlerel.app.ui.fragments.bestexpress;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class BestExpressRatingViewModel_MembersInjector implements MembersInjector<BestExpressRatingViewModel> {
  private final Provider<TorlerelApi> apiProvider;

  public BestExpressRatingViewModel_MembersInjector(Provider<TorlerelApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<BestExpressRatingViewModel> create(Provider<TorlerelApi> apiProvider) {
    return new BestExpressRatingViewModel_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(BestExpressRatingViewModel instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Direct field write; a later call overwrites the value, and null is not rejected.
   */
  public static void injectApi(BestExpressRatingViewModel instance, TorlerelApi api) {
    instance.api = api;
  }
}
