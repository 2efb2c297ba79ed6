/*
 * Injects a LoginViewModel's four fields (api, reports, statistics manager and account manager)
 * entirely through setters declared here. Unlike the other view model injectors, it does not call
 * the base API injector, and the API field it fills is named api, not _api. Each injectMembers
 * call reads the four providers once, in that order.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.utils.reports.Reports;
import ru.torlerel.app.utils.statistics.StatisticsManager;

public final class LoginViewModel_MembersInjector implements MembersInjector<LoginViewModel> {
  private final Provider<TorlerelApi> apiProvider;

  private final Provider<Reports> reportsProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  /**
   * The parameter order here, in create and in injectMembers is api, reports, statistics manager,
   * then account manager; callers passing providers must follow it.
   */
  public LoginViewModel_MembersInjector(Provider<TorlerelApi> apiProvider,
      Provider<Reports> reportsProvider, Provider<StatisticsManager> statisticsManagerProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.apiProvider = apiProvider;
    this.reportsProvider = reportsProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<LoginViewModel> create(Provider<TorlerelApi> apiProvider,
      Provider<Reports> reportsProvider, Provider<StatisticsManager> statisticsManagerProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new LoginViewModel_MembersInjector(apiProvider, reportsProvider, statisticsManagerProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(LoginViewModel instance) {
    injectApi(instance, apiProvider.get());
    injectReports(instance, reportsProvider.get());
    injectStatisticsManager(instance, statisticsManagerProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  /**
   * Writes LoginViewModel's api field; renaming it to _api or making it private would break this
   * assignment.
   */
  public static void injectApi(LoginViewModel instance, TorlerelApi api) {
    instance.api = api;
  }

  public static void injectReports(LoginViewModel instance, Reports reports) {
    instance.reports = reports;
  }

  public static void injectStatisticsManager(LoginViewModel instance,
      StatisticsManager statisticsManager) {
    // Stores the statistics manager without checking it, so a null result from the provider is
    // kept as null.
    instance.statisticsManager = statisticsManager;
  }

  public static void injectTorlerelAccountManager(LoginViewModel instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
