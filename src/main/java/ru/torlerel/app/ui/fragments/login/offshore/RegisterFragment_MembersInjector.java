/*
 * Dagger members injector for RegisterFragment that takes API, reports and auth helper providers
 * but no account manager. injectMembers pulls one value from each, setting the API via the base
 * fragment injector and the other two via setters here.
 */
package ru.torlerel.app.ui.fragments.login.offshore;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;
import ru.torlerel.app.utils.reports.Reports;

public final class RegisterFragment_MembersInjector implements MembersInjector<RegisterFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<Reports> reportsProvider;

  /**
   * Named with an m prefix, matching the fragment field mAuthHelper that its setter writes.
   */
  private final Provider<AuthHelper> mAuthHelperProvider;

  public RegisterFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<Reports> reportsProvider, Provider<AuthHelper> mAuthHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.reportsProvider = reportsProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<RegisterFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<Reports> reportsProvider, Provider<AuthHelper> mAuthHelperProvider) {
    return new RegisterFragment_MembersInjector(mApiProvider, reportsProvider, mAuthHelperProvider);
  }

  @Override
  public void injectMembers(RegisterFragment instance) {
    // The order is API, reports, then auth helper; a throwing provider stops the rest from being
    // set.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectReports(instance, reportsProvider.get());
    injectMAuthHelper(instance, mAuthHelperProvider.get());
  }

  public static void injectReports(RegisterFragment instance, Reports reports) {
    instance.reports = reports;
  }

  /**
   * Assigns the field directly, so mAuthHelper must stay non-private in RegisterFragment.
   */
  public static void injectMAuthHelper(RegisterFragment instance, AuthHelper mAuthHelper) {
    instance.mAuthHelper = mAuthHelper;
  }
}
