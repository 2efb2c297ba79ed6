/*
 * Dagger members injector that fills a LineSliceFragment's API and account manager fields. create
 * builds one from two providers, and injectMembers pulls a value from each and hands it to the
 * base classes' injectors.
 */
package ru.torlerel.app.ui.fragments.line;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.ui.fragments.BaseAddStakeFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

public final class LineSliceFragment_MembersInjector implements MembersInjector<LineSliceFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public LineSliceFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<LineSliceFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new LineSliceFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(LineSliceFragment instance) {
    // Values are fetched at injection time, one get() per field; if a get() throws, the account
    // manager below stays unset.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    // Reuses the BaseAddStakeFragment injector's setter rather than declaring one here.
    BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }
}
