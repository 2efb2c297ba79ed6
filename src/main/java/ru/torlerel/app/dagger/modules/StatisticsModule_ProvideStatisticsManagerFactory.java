/*
 * Wires StatisticsManager into the dependency graph from StatisticsModule. It depends on a Context
 * and a TorlerelRemoteConfig, which arrive through providers. Nothing is resolved until get(), and
 * a null from the module becomes a NullPointerException with a fixed message rather than a null
 * dependency.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.utils.config.TorlerelRemoteConfig;
import ru.torlerel.app.utils.statistics.StatisticsManager;

/**
 * Supplies StatisticsManager from a Context and TorlerelRemoteConfig; each get() resolves both and
 * calls provideStatisticsManager again.
 */
public final class StatisticsModule_ProvideStatisticsManagerFactory implements Factory<StatisticsManager> {
  private final StatisticsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TorlerelRemoteConfig> configProvider;

  /**
   * Holds the module and both providers as given; the constructor performs no lookups.
   */
  public StatisticsModule_ProvideStatisticsManagerFactory(
      StatisticsModule module,
      Provider<Context> contextProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public StatisticsManager get() {
    // Arguments go to the module as context, then config. If either provider throws, the exception
    // propagates out of get() before the module is called.
    return Preconditions.checkNotNull(
        module.provideStatisticsManager(contextProvider.get(), configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StatisticsModule_ProvideStatisticsManagerFactory create(
      StatisticsModule module,
      Provider<Context> contextProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    return new StatisticsModule_ProvideStatisticsManagerFactory(module, contextProvider, configProvider);
  }

  /**
   * Invokes the module with arguments that are already resolved, keeping the same null check as
   * get().
   */
  public static StatisticsManager proxyProvideStatisticsManager(
      StatisticsModule instance, Context context, TorlerelRemoteConfig config) {
    return Preconditions.checkNotNull(
        instance.provideStatisticsManager(context, config),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
