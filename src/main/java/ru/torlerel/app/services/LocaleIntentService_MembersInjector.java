/*
 * Dagger members injector that sets the api field of an existing LocaleIntentService from a
 * TorlerelApi provider, asking the provider once on every injectMembers call.
 */
package ru.torlerel.app.services;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class LocaleIntentService_MembersInjector implements MembersInjector<LocaleIntentService> {
  private final Provider<TorlerelApi> apiProvider;

  public LocaleIntentService_MembersInjector(Provider<TorlerelApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<LocaleIntentService> create(Provider<TorlerelApi> apiProvider) {
    return new LocaleIntentService_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(LocaleIntentService instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Plain field write, also usable on its own without an injector instance.
   */
  public static void injectApi(LocaleIntentService instance, TorlerelApi api) {
    instance.api = api;
  }
}
