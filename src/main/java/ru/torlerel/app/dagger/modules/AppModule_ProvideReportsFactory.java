/*
 * Supplies Reports by calling AppModule.provideReports with a Context, a remote config and a proxy
 * provider. get() draws all three from providers in that order on every call, and create wires the
 * providers in. proxyProvideReports runs the same build on values the caller holds. Both paths
 * turn a null result into NullPointerException.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.utils.config.TorlerelRemoteConfig;
import ru.torlerel.app.utils.reports.Reports;
import ru.torlerel.app.utils.statistics.ProxyProvider;

public final class AppModule_ProvideReportsFactory implements Factory<Reports> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TorlerelRemoteConfig> remoteConfigProvider;

  /**
   * Despite its name, this is a Provider of ProxyProvider; get() unwraps it once per call to pass
   * the ProxyProvider the module expects.
   */
  private final Provider<ProxyProvider> proxyProvider;

  public AppModule_ProvideReportsFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<TorlerelRemoteConfig> remoteConfigProvider,
      Provider<ProxyProvider> proxyProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.proxyProvider = proxyProvider;
  }

  @Override
  public Reports get() {
    // A ProxyProvider fetched here is separate from any used elsewhere unless its provider reuses
    // one.
    return Preconditions.checkNotNull(
        module.provideReports(
            contextProvider.get(), remoteConfigProvider.get(), proxyProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideReportsFactory create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<TorlerelRemoteConfig> remoteConfigProvider,
      Provider<ProxyProvider> proxyProvider) {
    return new AppModule_ProvideReportsFactory(
        module, contextProvider, remoteConfigProvider, proxyProvider);
  }

  /**
   * Proxies {@link AppModule#provideReports(Context, TorlerelRemoteConfig, ProxyProvider)}.
   */
  public static Reports proxyProvideReports(
      AppModule instance,
      Context context,
      TorlerelRemoteConfig torlerelRemoteConfig,
      ProxyProvider proxyProvider) {
    return Preconditions.checkNotNull(
        instance.provideReports(context, torlerelRemoteConfig, proxyProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
