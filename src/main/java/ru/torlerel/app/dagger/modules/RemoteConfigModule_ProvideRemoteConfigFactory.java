/*
 * Feeds TorlerelRemoteConfig into the dependency graph from RemoteConfigModule, and needs only a
 * Context, which it obtains lazily through a provider. A null return from the module is turned
 * into a NullPointerException with a fixed message instead of being passed on.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

/**
 * Supplies TorlerelRemoteConfig from the module; each get() pulls a Context and calls
 * provideRemoteConfig again.
 */
public final class RemoteConfigModule_ProvideRemoteConfigFactory implements Factory<TorlerelRemoteConfig> {
  private final RemoteConfigModule module;

  private final Provider<Context> contextProvider;

  public RemoteConfigModule_ProvideRemoteConfigFactory(
      RemoteConfigModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TorlerelRemoteConfig get() {
    return Preconditions.checkNotNull(
        module.provideRemoteConfig(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a new factory bound to the given module and context provider; separate factories share
   * no state.
   */
  public static RemoteConfigModule_ProvideRemoteConfigFactory create(
      RemoteConfigModule module, Provider<Context> contextProvider) {
    return new RemoteConfigModule_ProvideRemoteConfigFactory(module, contextProvider);
  }

  /**
   * Lets a caller that already has a Context invoke the module directly, bypassing contextProvider
   * while keeping the null check.
   */
  public static TorlerelRemoteConfig proxyProvideRemoteConfig(
      RemoteConfigModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideRemoteConfig(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
