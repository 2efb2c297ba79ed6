/*
 * Fills a PromoListFragment's API client and remote config from two Dagger providers. The
 * constructor or create keeps the providers, and injectMembers reads each one once and assigns the
 * results.
 */
package ru.torlerel.app.ui.fragments.promo;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

public final class PromoListFragment_MembersInjector implements MembersInjector<PromoListFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelRemoteConfig> configProvider;

  public PromoListFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    this.mApiProvider = mApiProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<PromoListFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    return new PromoListFragment_MembersInjector(mApiProvider, configProvider);
  }

  @Override
  public void injectMembers(PromoListFragment instance) {
    // The API client lives in the base fragment, so that fragment's injector sets it; the config
    // is the only field this class assigns itself.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectConfig(instance, configProvider.get());
  }

  /**
   * A direct field write, usable alone to replace just the config, for example in a test.
   */
  public static void injectConfig(PromoListFragment instance, TorlerelRemoteConfig config) {
    instance.config = config;
  }
}
