/*
 * Fills the two inherited injected fields of a VideoFragment, the API client and the account
 * manager, by reusing the static helpers of the BaseTorlerelFragment and BaseAddStakeFragment
 * injectors. It declares no helper of its own, since VideoFragment adds no injected fields here.
 */
package ru.torlerel.app.ui.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;

@SuppressWarnings("ALL")
public final class VideoFragment_MembersInjector implements MembersInjector<VideoFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public VideoFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<VideoFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new VideoFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(VideoFragment instance) {
    // Each provider is asked once, and the base-class field is filled before the account manager.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

}
