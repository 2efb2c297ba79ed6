/*
 * Supplies Reports to the dependency graph by passing a Context and a ProxyProvider to
 * ReportsModule.provideReports. Both inputs come through providers and are resolved on every
 * get(). A null module result is rejected with a NullPointerException rather than handed to the
 * caller.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.utils.reports.Reports;
import ru.torlerel.app.utils.statistics.ProxyProvider;

public final class ReportsModule_ProvideReportsFactory implements Factory<Reports> {
  private final ReportsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ProxyProvider> proxyProvider;

  /**
   * Keeps the providers unresolved, so no Context or ProxyProvider is obtained until a Reports is
   * requested.
   */
  public ReportsModule_ProvideReportsFactory(
      ReportsModule module,
      Provider<Context> contextProvider,
      Provider<ProxyProvider> proxyProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.proxyProvider = proxyProvider;
  }

  @Override
  public Reports get() {
    // The Context is resolved before the ProxyProvider, and the module method receives them in
    // that order.
    return Preconditions.checkNotNull(
        module.provideReports(contextProvider.get(), proxyProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ReportsModule_ProvideReportsFactory create(
      ReportsModule module,
      Provider<Context> contextProvider,
      Provider<ProxyProvider> proxyProvider) {
    return new ReportsModule_ProvideReportsFactory(module, contextProvider, proxyProvider);
  }

  /**
   * Direct call for callers that hold both arguments; it applies the same null check and uses no
   * providers.
   */
  public static Reports proxyProvideReports(
      ReportsModule instance, Context context, ProxyProvider proxyProvider) {
    return Preconditions.checkNotNull(
        instance.provideReports(context, proxyProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
