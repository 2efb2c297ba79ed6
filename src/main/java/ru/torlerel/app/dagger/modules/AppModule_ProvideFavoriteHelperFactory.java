/*
 * Wraps AppModule.provideFavoriteHelper as a Factory. create stores the module and the api
 * provider, and proxyProvideFavoriteHelper builds directly from an api the caller holds. Any null
 * the module returns is turned into a NullPointerException.
 */
package ru.torlerel.app.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.helpers.FavoriteHelper;

/**
 * Each get() fetches an TorlerelApi and asks AppModule for a FavoriteHelper built on it.
 */
public final class AppModule_ProvideFavoriteHelperFactory implements Factory<FavoriteHelper> {
  private final AppModule module;

  /**
   * Read on every get(), so a provider that builds a new api each time yields a helper on a
   * different api per call.
   */
  private final Provider<TorlerelApi> apiProvider;

  public AppModule_ProvideFavoriteHelperFactory(
      AppModule module, Provider<TorlerelApi> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public FavoriteHelper get() {
    return Preconditions.checkNotNull(
        module.provideFavoriteHelper(apiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideFavoriteHelperFactory create(
      AppModule module, Provider<TorlerelApi> apiProvider) {
    return new AppModule_ProvideFavoriteHelperFactory(module, apiProvider);
  }

  /** Proxies {@link AppModule#provideFavoriteHelper(TorlerelApi)}. */
  public static FavoriteHelper proxyProvideFavoriteHelper(AppModule instance, TorlerelApi api) {
    // Bypasses the provider, so the caller controls which api instance the helper gets.
    return Preconditions.checkNotNull(
        instance.provideFavoriteHelper(api),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
