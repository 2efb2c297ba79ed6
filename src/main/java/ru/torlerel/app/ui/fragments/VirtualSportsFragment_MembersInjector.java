/*
 * Fills the injected fields of a VirtualSportsFragment, asking each of its two providers once per
 * injectMembers call. The inherited API client is set through the BaseTorlerelFragment helper. The
 * remote config is then written to the fragment's own config field.
 */
package ru.torlerel.app.ui.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

@SuppressWarnings("ALL")
public final class VirtualSportsFragment_MembersInjector implements MembersInjector<VirtualSportsFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelRemoteConfig> configProvider;

  public VirtualSportsFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    this.mApiProvider = mApiProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<VirtualSportsFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    return new VirtualSportsFragment_MembersInjector(mApiProvider, configProvider);
  }

  @Override
  public void injectMembers(VirtualSportsFragment instance) {
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectConfig(instance, configProvider.get());
  }

  /**
   * Static helper that assigns the package-visible field directly.
   */
  public static void injectConfig(VirtualSportsFragment instance, TorlerelRemoteConfig config) {
    instance.config = config;
  }
}
