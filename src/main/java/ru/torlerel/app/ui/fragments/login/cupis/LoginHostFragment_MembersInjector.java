/*
 * Dagger members injector for LoginHostFragment: create wraps an API provider and an account
 * manager provider, and injectMembers assigns one value from each to the fragment.
 */
package ru.torlerel.app.ui.fragments.login.cupis;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

public final class LoginHostFragment_MembersInjector implements MembersInjector<LoginHostFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public LoginHostFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<LoginHostFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new LoginHostFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(LoginHostFragment instance) {
    // The API comes from the shared base fragment injector.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    // Unlike the line fragments, the account manager is written through this class's own setter,
    // so the field must stay reachable from this package.
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  /**
   * Plain assignment; calling it again replaces the previous manager.
   */
  public static void injectTorlerelAccountManager(LoginHostFragment instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
