/*
 * Dagger members injector for the cupis LoginFragment, filling four fields. The API goes through
 * the base fragment injector, and the account manager, reports and auth helper go through static
 * setters declared in this class. injectMembers fetches one value per provider, in declaration
 * order, and passes each to its setter.
 */
package ru.torlerel.app.ui.fragments.login.cupis;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;
import ru.torlerel.app.utils.reports.Reports;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<Reports> reportsProvider;

  private final Provider<AuthHelper> authHelperProvider;

  public LoginFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider, Provider<Reports> reportsProvider,
      Provider<AuthHelper> authHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.reportsProvider = reportsProvider;
    this.authHelperProvider = authHelperProvider;
  }

  public static MembersInjector<LoginFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider, Provider<Reports> reportsProvider,
      Provider<AuthHelper> authHelperProvider) {
    return new LoginFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider, reportsProvider, authHelperProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // The base-class field is set first, then this fragment's own fields; a throwing provider
    // leaves every later field unassigned.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    injectReports(instance, reportsProvider.get());
    injectAuthHelper(instance, authHelperProvider.get());
  }

  /**
   * Each static setter assigns the field directly, so these fields on LoginFragment cannot be
   * private.
   */
  public static void injectTorlerelAccountManager(LoginFragment instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }

  /**
   * Stores whatever it is given; this method does no null check.
   */
  public static void injectReports(LoginFragment instance, Reports reports) {
    instance.reports = reports;
  }

  /**
   * Keep this signature in step with injectMembers, which is its only caller here.
   */
  public static void injectAuthHelper(LoginFragment instance, AuthHelper authHelper) {
    instance.authHelper = authHelper;
  }
}
