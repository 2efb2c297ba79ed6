/*
 * Dagger members injector for SliceFragment. Two providers are captured at construction, and each
 * injectMembers call asks both for a value and assigns them through the base classes' static
 * setters.
 */
package ru.torlerel.app.ui.fragments.line;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.ui.fragments.BaseAddStakeFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

public final class SliceFragment_MembersInjector implements MembersInjector<SliceFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public SliceFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<SliceFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new SliceFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(SliceFragment instance) {
    // Calling injectMembers again overwrites both fields with whatever the providers return at
    // that moment.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    // There is no setter of its own here, because the account manager field is reached through
    // BaseAddStakeFragment's injector.
    BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }
}
