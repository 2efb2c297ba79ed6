/*
 * Fills the injected fields of a BaseAddStakeFragment from two providers, asking each provider
 * once per injectMembers call. The API client goes into the field declared on BaseTorlerelFragment
 * through that class's static helper. The account manager is written straight into the fragment's
 * own field. The static injectTorlerelAccountManager is reused by the injectors of subclasses such
 * as StakesFragment and VideoFragment.
 */
package ru.torlerel.app.ui.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;

@SuppressWarnings("ALL")
public final class BaseAddStakeFragment_MembersInjector<T> implements MembersInjector<BaseAddStakeFragment<T>> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public BaseAddStakeFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static <T> MembersInjector<BaseAddStakeFragment<T>> create(
      Provider<TorlerelApi> mApiProvider, Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new BaseAddStakeFragment_MembersInjector<T>(mApiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(BaseAddStakeFragment<T> instance) {
    // The base-class field is set first, then the field of this class, following the class
    // hierarchy from top to bottom.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  /**
   * Static and public so subclass injectors can set this inherited field without building an
   * injector of their own.
   */
  public static <T> void injectTorlerelAccountManager(BaseAddStakeFragment<T> instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
