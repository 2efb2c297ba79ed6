package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.services.retrofit.generators.Generators;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;
import ru.torlerel.app.utils.reports.Reports;
import ru.torlerel.app.utils.statistics.ProxyProvider;

/**
 * Builds TorlerelApi from seven dependencies. Each get() fetches every one from its provider, so the
 * api depends on the auth helper, remote config, proxy provider, generators, reports and basket
 * manager as they are at that call.
 */
public final class AppModule_ProvideTorlerelApiFactory implements Factory<TorlerelApi> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<TorlerelRemoteConfig> remoteConfigProvider;

  private final Provider<ProxyProvider> proxyProvider;

  private final Provider<Generators> generatorProvider;

  private final Provider<Reports> reportsProvider;

  private final Provider<BasketManager> basketManagerProvider;

  public AppModule_ProvideTorlerelApiFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelRemoteConfig> remoteConfigProvider,
      Provider<ProxyProvider> proxyProvider,
      Provider<Generators> generatorProvider,
      Provider<Reports> reportsProvider,
      Provider<BasketManager> basketManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.authHelperProvider = authHelperProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.proxyProvider = proxyProvider;
    this.generatorProvider = generatorProvider;
    this.reportsProvider = reportsProvider;
    this.basketManagerProvider = basketManagerProvider;
  }

  @Override
  public TorlerelApi get() {
    // Arguments are fetched in the listed order; a provider that builds other objects runs in this
    // sequence. A null result from provideTorlerelApi throws NullPointerException here.
    return Preconditions.checkNotNull(
        module.provideTorlerelApi(
            contextProvider.get(),
            authHelperProvider.get(),
            remoteConfigProvider.get(),
            proxyProvider.get(),
            generatorProvider.get(),
            reportsProvider.get(),
            basketManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The constructor and create take providers in the same order as provideTorlerelApi's parameters,
   * so reordering one means reordering all.
   */
  public static AppModule_ProvideTorlerelApiFactory create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelRemoteConfig> remoteConfigProvider,
      Provider<ProxyProvider> proxyProvider,
      Provider<Generators> generatorProvider,
      Provider<Reports> reportsProvider,
      Provider<BasketManager> basketManagerProvider) {
    return new AppModule_ProvideTorlerelApiFactory(
        module,
        contextProvider,
        authHelperProvider,
        remoteConfigProvider,
        proxyProvider,
        generatorProvider,
        reportsProvider,
        basketManagerProvider);
  }

  /**
   * Proxies {@link AppModule#provideTorlerelApi(Context, AuthHelper, TorlerelRemoteConfig,
   * ProxyProvider, Generators, Reports, BasketManager)}.
   */
  public static TorlerelApi proxyProvideTorlerelApi(
      AppModule instance,
      Context context,
      AuthHelper authHelper,
      TorlerelRemoteConfig torlerelRemoteConfig,
      ProxyProvider proxyProvider,
      Generators generators,
      Reports reports,
      BasketManager basketManager) {
    return Preconditions.checkNotNull(
        instance.provideTorlerelApi(
            context, authHelper, torlerelRemoteConfig, proxyProvider, generators, reports, basketManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
