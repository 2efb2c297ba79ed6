/*
 * Dagger members injector for LiveHeaderFragment, with the same two providers and the same
 * base-class setters as the slice injectors; injectMembers is the only step that touches the
 * fragment.
 */
package ru.torlerel.app.ui.fragments.line;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.ui.fragments.BaseAddStakeFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

public final class LiveHeaderFragment_MembersInjector implements MembersInjector<LiveHeaderFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public LiveHeaderFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  /**
   * Each call wraps the given providers in a fresh injector; nothing is cached here.
   */
  public static MembersInjector<LiveHeaderFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new LiveHeaderFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(LiveHeaderFragment instance) {
    // The API comes first; if its provider throws, neither field gets a new value.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    // This setter is shared with the other injectors that reach the field through
    // BaseAddStakeFragment.
    BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }
}
