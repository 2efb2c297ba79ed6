/*
 * Copies a TorlerelRemoteConfig into a TorlerelAccountManager that was built elsewhere.
 * injectMembers pulls the value from the provider on each call, while the static
 * injectRemoteConfig lets a caller supply the value directly.
 */
package ru.torlerel.app.controllers.account;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

/**
 * Sets the injectable fields of an already built TorlerelAccountManager; here that is only
 * remoteConfig.
 */
public final class TorlerelAccountManager_MembersInjector
    implements MembersInjector<TorlerelAccountManager> {
  private final Provider<TorlerelRemoteConfig> remoteConfigProvider;

  public TorlerelAccountManager_MembersInjector(Provider<TorlerelRemoteConfig> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<TorlerelAccountManager> create(
      Provider<TorlerelRemoteConfig> remoteConfigProvider) {
    return new TorlerelAccountManager_MembersInjector(remoteConfigProvider);
  }

  @Override
  public void injectMembers(TorlerelAccountManager instance) {
    // Each call does a fresh get(), so two injected instances can receive different configs unless
    // the provider reuses one.
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  public static void injectRemoteConfig(TorlerelAccountManager instance,
      TorlerelRemoteConfig remoteConfig) {
    // The field is written directly, so remoteConfig must be visible from this package, and any
    // earlier value is overwritten.
    instance.remoteConfig = remoteConfig;
  }
}
