/*
 * Supplies Generators through AppModule.provideGenerator, using a remote config and a reports
 * object taken from providers on each get(). It has the same shape as the ApiGeneratorModule
 * factory for Generators but calls a different module. Whichever factory a component wires in
 * decides which builder runs.
 */
package ru.torlerel.app.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.api.services.retrofit.generators.Generators;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;
import ru.torlerel.app.utils.reports.Reports;

public final class AppModule_ProvideGeneratorFactory implements Factory<Generators> {
  /**
   * The module that every build call goes to.
   */
  private final AppModule module;

  /**
   * Fetched first in get(), before reportsProvider, matching the order of provideGenerator's
   * parameters.
   */
  private final Provider<TorlerelRemoteConfig> torlerelRemoteConfigProvider;

  private final Provider<Reports> reportsProvider;

  public AppModule_ProvideGeneratorFactory(
      AppModule module,
      Provider<TorlerelRemoteConfig> torlerelRemoteConfigProvider,
      Provider<Reports> reportsProvider) {
    this.module = module;
    this.torlerelRemoteConfigProvider = torlerelRemoteConfigProvider;
    this.reportsProvider = reportsProvider;
  }

  @Override
  public Generators get() {
    return Preconditions.checkNotNull(
        module.provideGenerator(
            torlerelRemoteConfigProvider.get(), reportsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideGeneratorFactory create(
      AppModule module,
      Provider<TorlerelRemoteConfig> torlerelRemoteConfigProvider,
      Provider<Reports> reportsProvider) {
    return new AppModule_ProvideGeneratorFactory(
        module, torlerelRemoteConfigProvider, reportsProvider);
  }

  /** Proxies {@link AppModule#provideGenerator(TorlerelRemoteConfig, Reports)}. */
  public static Generators proxyProvideGenerator(
      AppModule instance, TorlerelRemoteConfig torlerelRemoteConfig, Reports reports) {
    // For callers that already hold the config and reports; a null result throws
    // NullPointerException with the given message.
    return Preconditions.checkNotNull(
        instance.provideGenerator(torlerelRemoteConfig, reports),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
