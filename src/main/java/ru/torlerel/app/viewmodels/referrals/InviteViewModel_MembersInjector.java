/*
 * Injects three dependencies into an InviteViewModel: the reports helper, the remote config and
 * the API client. Each has a static helper that writes one field, and injectMembers calls them in
 * that order with one get() per provider.
 */
package ru.torlerel.app.viewmodels.referrals;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;
import ru.torlerel.app.utils.reports.Reports;

public final class InviteViewModel_MembersInjector implements MembersInjector<InviteViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  private final Provider<Reports> reportsProvider;

  private final Provider<TorlerelRemoteConfig> remoteConfigProvider;

  /**
   * Parameters come as reports, remote config, API, which differs from the field declaration
   * order. Callers must pass them in this order, though the distinct provider types make a swap
   * fail to compile.
   */
  public InviteViewModel_MembersInjector(Provider<Reports> reportsProvider,
      Provider<TorlerelRemoteConfig> remoteConfigProvider, Provider<TorlerelApi> _apiProvider) {
    this.reportsProvider = reportsProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this._apiProvider = _apiProvider;
  }

  public static MembersInjector<InviteViewModel> create(Provider<Reports> reportsProvider,
      Provider<TorlerelRemoteConfig> remoteConfigProvider, Provider<TorlerelApi> _apiProvider) {
    return new InviteViewModel_MembersInjector(reportsProvider, remoteConfigProvider, _apiProvider);
  }

  @Override
  public void injectMembers(InviteViewModel instance) {
    // Fields are assigned one at a time, so if a later provider throws, the earlier fields stay
    // set and the rest stay unassigned.
    injectReports(instance, reportsProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
    inject_api(instance, _apiProvider.get());
  }

  public static void injectReports(InviteViewModel instance, Reports reports) {
    instance.reports = reports;
  }

  public static void injectRemoteConfig(InviteViewModel instance,
      TorlerelRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void inject_api(InviteViewModel instance, TorlerelApi _api) {
    instance._api = _api;
  }
}
