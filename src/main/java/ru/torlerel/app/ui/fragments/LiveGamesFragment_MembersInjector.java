/*
 * Fills the injected fields of a LiveGamesFragment. The API client is set first, through the
 * shared BaseTorlerelFragment helper. The remote config value from the second provider is then
 * assigned directly to the fragment's config field.
 */
package ru.torlerel.app.ui.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

@SuppressWarnings("ALL")
public final class LiveGamesFragment_MembersInjector implements MembersInjector<LiveGamesFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelRemoteConfig> configProvider;

  public LiveGamesFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    this.mApiProvider = mApiProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<LiveGamesFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    return new LiveGamesFragment_MembersInjector(mApiProvider, configProvider);
  }

  @Override
  public void injectMembers(LiveGamesFragment instance) {
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectConfig(instance, configProvider.get());
  }

  /**
   * Static helper that assigns the field directly. It has no dependency on the stored providers.
   */
  public static void injectConfig(LiveGamesFragment instance, TorlerelRemoteConfig config) {
    instance.config = config;
  }
}
