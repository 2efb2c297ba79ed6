/*
 * Fills SplashScreenActivity's remoteConfig and proxyProvider fields from two providers, fetched
 * with get() only when injectMembers runs. The remote config is written first, then the proxy
 * provider.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.utils.config.TorlerelRemoteConfig;
import ru.torlerel.app.utils.statistics.ProxyProvider;

/**
 * SplashScreenActivity gets only remote config and proxy provider, with no BaseTorlerelActivity
 * fields.
 */
public final class SplashScreenActivity_MembersInjector implements MembersInjector<SplashScreenActivity> {
  private final Provider<TorlerelRemoteConfig> remoteConfigProvider;

  /**
   * The field is named proxyProvider but holds a Provider of ProxyProvider, not a ProxyProvider
   * itself.
   */
  private final Provider<ProxyProvider> proxyProvider;

  public SplashScreenActivity_MembersInjector(Provider<TorlerelRemoteConfig> remoteConfigProvider,
      Provider<ProxyProvider> proxyProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
    this.proxyProvider = proxyProvider;
  }

  public static MembersInjector<SplashScreenActivity> create(
      Provider<TorlerelRemoteConfig> remoteConfigProvider, Provider<ProxyProvider> proxyProvider) {
    return new SplashScreenActivity_MembersInjector(remoteConfigProvider, proxyProvider);
  }

  @Override
  public void injectMembers(SplashScreenActivity instance) {
    injectRemoteConfig(instance, remoteConfigProvider.get());
    injectProxyProvider(instance, proxyProvider.get());
  }

  /**
   * Both setters are plain assignments, callable without the providers.
   */
  public static void injectRemoteConfig(SplashScreenActivity instance,
      TorlerelRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectProxyProvider(SplashScreenActivity instance, ProxyProvider proxyProvider) {
    instance.proxyProvider = proxyProvider;
  }
}
