/*
 * Dagger members injector for the offshore LoginFragment, which shares its simple name with the
 * cupis one but is a separate class in another package. It takes three providers. injectMembers
 * assigns the API through the base fragment injector, and the account manager and auth helper
 * through this class's setters.
 */
package ru.torlerel.app.ui.fragments.login.offshore;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<AuthHelper> authHelperProvider;

  /**
   * Unlike the cupis LoginFragment injector, there is no reports provider, so the constructor
   * takes three arguments.
   */
  public LoginFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<AuthHelper> authHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.authHelperProvider = authHelperProvider;
  }

  public static MembersInjector<LoginFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<AuthHelper> authHelperProvider) {
    return new LoginFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider, authHelperProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    // The account manager is set before the auth helper; a failure in its provider leaves the auth
    // helper unset.
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    injectAuthHelper(instance, authHelperProvider.get());
  }

  public static void injectTorlerelAccountManager(LoginFragment instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }

  /**
   * Direct field write; a later call replaces the helper.
   */
  public static void injectAuthHelper(LoginFragment instance, AuthHelper authHelper) {
    instance.authHelper = authHelper;
  }
}
