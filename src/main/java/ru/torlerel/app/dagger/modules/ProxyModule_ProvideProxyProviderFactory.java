/*
 * Builds ProxyProvider instances for the dependency graph by pulling a Context,
 * TorlerelRemoteConfig, StatisticsManager and FirestoreProxyManager from their providers and
 * handing them to ProxyModule.provideProxyProvider. The four providers are fixed at construction,
 * and each get() resolves all of them afresh and calls the module method again, so nothing is
 * cached here. Both get() and the static helper reject a null result with a NullPointerException
 * that carries the fixed message.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.utils.config.TorlerelRemoteConfig;
import ru.torlerel.app.utils.statistics.FirestoreProxyManager;
import ru.torlerel.app.utils.statistics.ProxyProvider;
import ru.torlerel.app.utils.statistics.StatisticsManager;

public final class ProxyModule_ProvideProxyProviderFactory implements Factory<ProxyProvider> {
  private final ProxyModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TorlerelRemoteConfig> configProvider;

  private final Provider<StatisticsManager> managerProvider;

  private final Provider<FirestoreProxyManager> proxyManagerProvider;

  /**
   * Stores the module and the four providers without resolving them, so no dependency is obtained
   * until a ProxyProvider is requested.
   */
  public ProxyModule_ProvideProxyProviderFactory(
      ProxyModule module,
      Provider<Context> contextProvider,
      Provider<TorlerelRemoteConfig> configProvider,
      Provider<StatisticsManager> managerProvider,
      Provider<FirestoreProxyManager> proxyManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.managerProvider = managerProvider;
    this.proxyManagerProvider = proxyManagerProvider;
  }

  @Override
  public ProxyProvider get() {
    // Arguments are resolved in declaration order: context, config, statistics manager, then proxy
    // manager. An exception from any provider leaves get() before the module is called.
    return Preconditions.checkNotNull(
        module.provideProxyProvider(
            contextProvider.get(),
            configProvider.get(),
            managerProvider.get(),
            proxyManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static way to build this factory; it behaves the same as the constructor.
   */
  public static ProxyModule_ProvideProxyProviderFactory create(
      ProxyModule module,
      Provider<Context> contextProvider,
      Provider<TorlerelRemoteConfig> configProvider,
      Provider<StatisticsManager> managerProvider,
      Provider<FirestoreProxyManager> proxyManagerProvider) {
    return new ProxyModule_ProvideProxyProviderFactory(
        module, contextProvider, configProvider, managerProvider, proxyManagerProvider);
  }

  /**
   * Calls the module with arguments the caller already holds, skipping the providers but keeping
   * the same non-null check.
   */
  public static ProxyProvider proxyProvideProxyProvider(
      ProxyModule instance,
      Context context,
      TorlerelRemoteConfig config,
      StatisticsManager manager,
      FirestoreProxyManager proxyManager) {
    return Preconditions.checkNotNull(
        instance.provideProxyProvider(context, config, manager, proxyManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
