/*
 * Dagger members injector for RegistrationFragment. It keeps providers for the API, auth helper,
 * reports and account manager, and injectMembers draws one value from each and writes it into the
 * fragment. The API goes through the base fragment injector; the other three use setters declared
 * here that assign the fields directly.
 */
package ru.torlerel.app.ui.fragments.login.cupis;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;
import ru.torlerel.app.utils.reports.Reports;

public final class RegistrationFragment_MembersInjector implements MembersInjector<RegistrationFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<Reports> reportsProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  /**
   * The parameter order here (API, auth helper, reports, account manager) differs from the cupis
   * LoginFragment injector, so callers must match this order.
   */
  public RegistrationFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<AuthHelper> authHelperProvider, Provider<Reports> reportsProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.authHelperProvider = authHelperProvider;
    this.reportsProvider = reportsProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<RegistrationFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<AuthHelper> authHelperProvider, Provider<Reports> reportsProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new RegistrationFragment_MembersInjector(mApiProvider, authHelperProvider, reportsProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(RegistrationFragment instance) {
    // Fields are set in the same order as the constructor's parameters; if one provider throws,
    // the fields after it keep their old values.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectAuthHelper(instance, authHelperProvider.get());
    injectReports(instance, reportsProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  public static void injectAuthHelper(RegistrationFragment instance, AuthHelper authHelper) {
    instance.authHelper = authHelper;
  }

  public static void injectReports(RegistrationFragment instance, Reports reports) {
    instance.reports = reports;
  }

  /**
   * Writes the field with no check, so the field must not be private in RegistrationFragment.
   */
  public static void injectTorlerelAccountManager(RegistrationFragment instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
