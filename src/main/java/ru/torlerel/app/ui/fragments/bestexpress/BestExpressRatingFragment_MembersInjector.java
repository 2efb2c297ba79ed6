/*
 * Injects a BestExpressRatingFragment with an API client and a remote config. The API client is
 * set through the base fragment injector's setter, while the config is written by this class's own
 * injectConfig.
 */
package ru.torlerel.app.ui.fragments.bestexpress;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

public final class BestExpressRatingFragment_MembersInjector implements MembersInjector<BestExpressRatingFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelRemoteConfig> configProvider;

  public BestExpressRatingFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    this.mApiProvider = mApiProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<BestExpressRatingFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    return new BestExpressRatingFragment_MembersInjector(mApiProvider, configProvider);
  }

  @Override
  public void injectMembers(BestExpressRatingFragment instance) {
    // Each provider is asked once per injectMembers call, and the API client is set first.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectConfig(instance, configProvider.get());
  }

  /**
   * Stores the config directly, with no null check.
   */
  public static void injectConfig(BestExpressRatingFragment instance, TorlerelRemoteConfig config) {
    instance.config = config;
  }
}
