/*
 * Copies four dependencies from Dagger providers into an AskSmsActivity that already exists. Each
 * injectMembers call asks every provider once and writes the fields in a fixed order: account
 * manager, reports, api, auth helper. Each write goes through its own public static setter, which
 * other code can also call directly.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.utils.reports.Reports;

/**
 * Dagger members injector for AskSmsActivity; sets account manager, reports, api and auth helper,
 * and does not delegate to BaseTorlerelActivity_MembersInjector.
 */
public final class AskSmsActivity_MembersInjector implements MembersInjector<AskSmsActivity> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<Reports> reportsProvider;

  private final Provider<TorlerelApi> apiProvider;

  private final Provider<AuthHelper> authHelperProvider;

  /**
   * Only stores the providers; no dependency is created until injectMembers calls get.
   */
  public AskSmsActivity_MembersInjector(Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<Reports> reportsProvider, Provider<TorlerelApi> apiProvider,
      Provider<AuthHelper> authHelperProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.reportsProvider = reportsProvider;
    this.apiProvider = apiProvider;
    this.authHelperProvider = authHelperProvider;
  }

  /**
   * Factory used in place of the constructor; it returns the interface type, so callers depend
   * only on MembersInjector.
   */
  public static MembersInjector<AskSmsActivity> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider, Provider<Reports> reportsProvider,
      Provider<TorlerelApi> apiProvider, Provider<AuthHelper> authHelperProvider) {
    return new AskSmsActivity_MembersInjector(torlerelAccountManagerProvider, reportsProvider, apiProvider, authHelperProvider);
  }

  /**
   * Calling this again replaces all four fields with fresh get results.
   */
  @Override
  public void injectMembers(AskSmsActivity instance) {
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    injectReports(instance, reportsProvider.get());
    injectApi(instance, apiProvider.get());
    injectAuthHelper(instance, authHelperProvider.get());
  }

  /**
   * Each setter is a single field write with no null check, so the activity's fields cannot be
   * private.
   */
  public static void injectTorlerelAccountManager(AskSmsActivity instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }

  public static void injectReports(AskSmsActivity instance, Reports reports) {
    instance.reports = reports;
  }

  public static void injectApi(AskSmsActivity instance, TorlerelApi api) {
    instance.api = api;
  }

  public static void injectAuthHelper(AskSmsActivity instance, AuthHelper authHelper) {
    instance.authHelper = authHelper;
  }
}
