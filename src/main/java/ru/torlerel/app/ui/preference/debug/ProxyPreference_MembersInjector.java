/*
 * Fills the api and proxyProvider fields of a ProxyPreference, in that order, using a value from
 * each stored Provider every time injectMembers runs. The static setters assign the fields
 * directly, so those fields must be visible from this package, and callers that already hold the
 * values can use the setters without Providers.
 */
package ru.torlerel.app.ui.preference.debug;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.utils.statistics.ProxyProvider;

public final class ProxyPreference_MembersInjector implements MembersInjector<ProxyPreference> {
  private final Provider<TorlerelApi> apiProvider;

  private final Provider<ProxyProvider> proxyProvider;

  public ProxyPreference_MembersInjector(Provider<TorlerelApi> apiProvider,
      Provider<ProxyProvider> proxyProvider) {
    this.apiProvider = apiProvider;
    this.proxyProvider = proxyProvider;
  }

  public static MembersInjector<ProxyPreference> create(Provider<TorlerelApi> apiProvider,
      Provider<ProxyProvider> proxyProvider) {
    return new ProxyPreference_MembersInjector(apiProvider, proxyProvider);
  }

  @Override
  public void injectMembers(ProxyPreference instance) {
    // Each call asks the Provider again, so sharing between instances follows the Provider's own
    // scoping.
    injectApi(instance, apiProvider.get());
    injectProxyProvider(instance, proxyProvider.get());
  }

  public static void injectApi(ProxyPreference instance, TorlerelApi api) {
    instance.api = api;
  }

  public static void injectProxyProvider(ProxyPreference instance, ProxyProvider proxyProvider) {
    instance.proxyProvider = proxyProvider;
  }
}
