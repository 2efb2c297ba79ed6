/*
 * Injects three fields into an EmailActionsViewModel: _api goes through the base API injector,
 * then an account manager and a reports object go through setters declared here. The providers are
 * captured at construction and resolved in that fixed order on each injectMembers call.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.utils.reports.Reports;

public final class EmailActionsViewModel_MembersInjector implements MembersInjector<EmailActionsViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<Reports> reportsProvider;

  public EmailActionsViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<Reports> reportsProvider) {
    this._apiProvider = _apiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.reportsProvider = reportsProvider;
  }

  public static MembersInjector<EmailActionsViewModel> create(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<Reports> reportsProvider) {
    return new EmailActionsViewModel_MembersInjector(_apiProvider, torlerelAccountManagerProvider, reportsProvider);
  }

  @Override
  public void injectMembers(EmailActionsViewModel instance) {
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    injectReports(instance, reportsProvider.get());
  }

  /**
   * Takes an EmailActionsViewModel rather than a BaseAddStakeViewModel, so it cannot be used in
   * place of the add-stake injector's method of the same name.
   */
  public static void injectTorlerelAccountManager(EmailActionsViewModel instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }

  /**
   * Follows the same pattern: a direct, unchecked field assignment that needs the field to be
   * visible from this package.
   */
  public static void injectReports(EmailActionsViewModel instance, Reports reports) {
    instance.reports = reports;
  }
}
