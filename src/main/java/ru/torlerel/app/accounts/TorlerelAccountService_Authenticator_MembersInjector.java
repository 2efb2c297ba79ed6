/*
 * Dagger member injector for TorlerelAccountService.Authenticator. injectMembers asks the provider
 * for a TorlerelApi on every call and hands it to injectApi, which writes the field. Whether two
 * authenticators share an api depends on the provider's scope, not on this class.
 */
package ru.torlerel.app.accounts;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

/**
 * Sets the injectable fields of an already built TorlerelAccountService.Authenticator; here that
 * is only api.
 */
public final class TorlerelAccountService_Authenticator_MembersInjector
    implements MembersInjector<TorlerelAccountService.Authenticator> {
  private final Provider<TorlerelApi> apiProvider;

  public TorlerelAccountService_Authenticator_MembersInjector(Provider<TorlerelApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<TorlerelAccountService.Authenticator> create(
      Provider<TorlerelApi> apiProvider) {
    return new TorlerelAccountService_Authenticator_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(TorlerelAccountService.Authenticator instance) {
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(TorlerelAccountService.Authenticator instance, TorlerelApi api) {
    // Writes the field directly; a Kotlin lateinit property exposes its backing field, which is
    // why this works from Java.
    instance.api = api;
  }
}
