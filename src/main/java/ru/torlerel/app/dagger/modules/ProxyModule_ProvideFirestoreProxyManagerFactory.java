/*
 * Supplies a FirestoreProxyManager by calling ProxyModule.provideFirestoreProxyManager with a
 * Context and a remote config. get() fetches both from providers on each call, and create pairs
 * the module with those providers. proxyProvideFirestoreProxyManager builds from values the caller
 * holds. Both paths turn a null result into NullPointerException.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.utils.config.TorlerelRemoteConfig;
import ru.torlerel.app.utils.statistics.FirestoreProxyManager;

public final class ProxyModule_ProvideFirestoreProxyManagerFactory implements Factory<FirestoreProxyManager> {
  private final ProxyModule module;

  private final Provider<Context> contextProvider;

  /**
   * Feeds the module's config parameter; it is the same TorlerelRemoteConfig type that the reports
   * and generator factories take.
   */
  private final Provider<TorlerelRemoteConfig> configProvider;

  public ProxyModule_ProvideFirestoreProxyManagerFactory(
      ProxyModule module,
      Provider<Context> contextProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public FirestoreProxyManager get() {
    // The Context is fetched before the config, and nothing is cached, so each call reaches the
    // module.
    return Preconditions.checkNotNull(
        module.provideFirestoreProxyManager(contextProvider.get(), configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProxyModule_ProvideFirestoreProxyManagerFactory create(
      ProxyModule module,
      Provider<Context> contextProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    return new ProxyModule_ProvideFirestoreProxyManagerFactory(
        module, contextProvider, configProvider);
  }

  /** Proxies {@link ProxyModule#provideFirestoreProxyManager(Context, TorlerelRemoteConfig)}. */
  public static FirestoreProxyManager proxyProvideFirestoreProxyManager(
      ProxyModule instance, Context context, TorlerelRemoteConfig config) {
    return Preconditions.checkNotNull(
        instance.provideFirestoreProxyManager(context, config),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
