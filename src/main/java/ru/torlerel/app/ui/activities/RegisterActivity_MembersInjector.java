/*
 * Injects RegisterActivity from five providers. The account manager, basket manager, auth helper
 * and API go into inherited fields, and reports goes into the activity's own field. The
 * constructor and create only keep the providers, and injectMembers fetches each value with get()
 * at call time before passing it to a static setter. The auth helper provider is read twice, once
 * for the inherited field and once for mAuthHelper.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.utils.reports.Reports;

/**
 * Sets the inherited BaseTorlerelActivity fields first, then RegisterActivity's own mAuthHelper and
 * reports.
 */
public final class RegisterActivity_MembersInjector implements MembersInjector<RegisterActivity> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<TorlerelApi> apiProvider;

  private final Provider<Reports> reportsProvider;

  /**
   * Parameter order is the same in the constructor and in create, which forwards its arguments
   * unchanged.
   */
  public RegisterActivity_MembersInjector(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider, Provider<Reports> reportsProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.authHelperProvider = authHelperProvider;
    this.apiProvider = apiProvider;
    this.reportsProvider = reportsProvider;
  }

  public static MembersInjector<RegisterActivity> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider, Provider<Reports> reportsProvider) {
    return new RegisterActivity_MembersInjector(torlerelAccountManagerProvider, basketManagerProvider, authHelperProvider, apiProvider, reportsProvider);
  }

  @Override
  public void injectMembers(RegisterActivity instance) {
    BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, authHelperProvider.get());
    BaseTorlerelActivity_MembersInjector.injectApi(instance, apiProvider.get());
    // This is a second get() on authHelperProvider, so mAuthHelper holds the same object as the
    // inherited auth helper only if that binding hands out one shared instance.
    injectMAuthHelper(instance, authHelperProvider.get());
    injectReports(instance, reportsProvider.get());
  }

  /**
   * Plain field writes that can be used alone to set one dependency without the providers.
   */
  public static void injectMAuthHelper(RegisterActivity instance, AuthHelper mAuthHelper) {
    instance.mAuthHelper = mAuthHelper;
  }

  public static void injectReports(RegisterActivity instance, Reports reports) {
    instance.reports = reports;
  }
}
