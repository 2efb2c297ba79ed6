/*
 * Fills a Promo16DetailFragment's API client and remote config from two Dagger providers. The
 * constructor or create keeps the providers, and injectMembers reads each once and assigns the
 * results.
 */
package ru.torlerel.app.ui.fragments.promo.promo16;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

public final class Promo16DetailFragment_MembersInjector implements MembersInjector<Promo16DetailFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelRemoteConfig> configProvider;

  public Promo16DetailFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    this.mApiProvider = mApiProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<Promo16DetailFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    return new Promo16DetailFragment_MembersInjector(mApiProvider, configProvider);
  }

  @Override
  public void injectMembers(Promo16DetailFragment instance) {
    // The inherited API field is set through the base fragment's injector, not by this class.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectConfig(instance, configProvider.get());
  }

  /**
   * Writes the field directly, so the field must not be private to the fragment.
   */
  public static void injectConfig(Promo16DetailFragment instance, TorlerelRemoteConfig config) {
    instance.config = config;
  }
}
