/*
 * Fills a RegistrationLoginFragment from two providers when injectMembers runs. The API goes in
 * through BaseTorlerelFragment's static setter and the auth helper through this class's own
 * setter.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

/**
 * The API goes into the field inherited from BaseTorlerelFragment through its injector. Only
 * authHelper is declared on this fragment.
 */
public final class RegistrationLoginFragment_MembersInjector implements MembersInjector<RegistrationLoginFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<AuthHelper> authHelperProvider;

  public RegistrationLoginFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<AuthHelper> authHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.authHelperProvider = authHelperProvider;
  }

  public static MembersInjector<RegistrationLoginFragment> create(
      Provider<TorlerelApi> mApiProvider, Provider<AuthHelper> authHelperProvider) {
    return new RegistrationLoginFragment_MembersInjector(mApiProvider, authHelperProvider);
  }

  @Override
  public void injectMembers(RegistrationLoginFragment instance) {
    // The inherited API field is set before authHelper, and both values come from get() at
    // injection time, not from the constructor.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectAuthHelper(instance, authHelperProvider.get());
  }

  /**
   * Direct assignment with no checks.
   */
  public static void injectAuthHelper(RegistrationLoginFragment instance, AuthHelper authHelper) {
    instance.authHelper = authHelper;
  }
}
