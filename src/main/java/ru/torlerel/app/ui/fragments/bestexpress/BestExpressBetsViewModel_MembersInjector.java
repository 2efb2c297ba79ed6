/*
 * Sets the api field of a BestExpressBetsViewModel from a held Provider, which injectMembers asks
 * for a value on every call.
 */
package ru.torlerel.app.ui.fragments.bestexpress;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class BestExpressBetsViewModel_MembersInjector implements MembersInjector<BestExpressBetsViewModel> {
  private final Provider<TorlerelApi> apiProvider;

  public BestExpressBetsViewModel_MembersInjector(Provider<TorlerelApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<BestExpressBetsViewModel> create(Provider<TorlerelApi> apiProvider) {
    return new BestExpressBetsViewModel_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(BestExpressBetsViewModel instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Static, so the field can also be set with a value the caller already holds; it writes the
   * field directly with no null check.
   */
  public static void injectApi(BestExpressBetsViewModel instance, TorlerelApi api) {
    instance.api = api;
  }
}
