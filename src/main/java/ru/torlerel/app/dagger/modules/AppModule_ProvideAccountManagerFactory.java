/*
 * Bridges the Factory interface to AppModule.provideAccountManager. create is the constructor's
 * static twin, and proxyProvideAccountManager serves callers that already hold a Context and an
 * api. Both paths throw NullPointerException if the module returns null.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;

/**
 * Each get() fetches a Context and an TorlerelApi and asks AppModule for a new account manager; any
 * reuse must come from the module or its scope.
 */
public final class AppModule_ProvideAccountManagerFactory implements Factory<TorlerelAccountManager> {
  /**
   * Held for the factory's lifetime and called again on each get().
   */
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TorlerelApi> apiProvider;

  public AppModule_ProvideAccountManagerFactory(
      AppModule module, Provider<Context> contextProvider, Provider<TorlerelApi> apiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public TorlerelAccountManager get() {
    // The Context is obtained before the api, so if either provider throws, the module is never
    // called.
    return Preconditions.checkNotNull(
        module.provideAccountManager(contextProvider.get(), apiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideAccountManagerFactory create(
      AppModule module, Provider<Context> contextProvider, Provider<TorlerelApi> apiProvider) {
    return new AppModule_ProvideAccountManagerFactory(module, contextProvider, apiProvider);
  }

  /** Proxies {@link AppModule#provideAccountManager(Context, TorlerelApi)}. */
  public static TorlerelAccountManager proxyProvideAccountManager(
      AppModule instance, Context context, TorlerelApi api) {
    // Applies the same null check as get(), but to arguments the caller supplies.
    return Preconditions.checkNotNull(
        instance.provideAccountManager(context, api),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
