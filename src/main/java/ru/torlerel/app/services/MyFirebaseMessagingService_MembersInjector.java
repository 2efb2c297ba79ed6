/*
 * Dagger members injector that writes the proxy provider, remote config and reports fields of a
 * MyFirebaseMessagingService from three providers. injectMembers asks each provider once per call,
 * in the order provider, config, reports. The service's message handling reads all three fields,
 * so they must be set before messages arrive, and none of them can be private.
 */
package ru.torlerel.app.services;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.utils.config.TorlerelRemoteConfig;
import ru.torlerel.app.utils.reports.Reports;
import ru.torlerel.app.utils.statistics.ProxyProvider;

public final class MyFirebaseMessagingService_MembersInjector implements MembersInjector<MyFirebaseMessagingService> {
  private final Provider<ProxyProvider> providerProvider;

  private final Provider<TorlerelRemoteConfig> configProvider;

  private final Provider<Reports> reportsProvider;

  public MyFirebaseMessagingService_MembersInjector(Provider<ProxyProvider> providerProvider,
      Provider<TorlerelRemoteConfig> configProvider, Provider<Reports> reportsProvider) {
    this.providerProvider = providerProvider;
    this.configProvider = configProvider;
    this.reportsProvider = reportsProvider;
  }

  public static MembersInjector<MyFirebaseMessagingService> create(
      Provider<ProxyProvider> providerProvider, Provider<TorlerelRemoteConfig> configProvider,
      Provider<Reports> reportsProvider) {
    return new MyFirebaseMessagingService_MembersInjector(providerProvider, configProvider, reportsProvider);
  }

  @Override
  public void injectMembers(MyFirebaseMessagingService instance) {
    injectProvider(instance, providerProvider.get());
    injectConfig(instance, configProvider.get());
    injectReports(instance, reportsProvider.get());
  }

  /**
   * Static, so a field can be set without creating an injector; each setter is a single assignment
   * with no null check.
   */
  public static void injectProvider(MyFirebaseMessagingService instance,
      ProxyProvider provider) {
    instance.provider = provider;
  }

  public static void injectConfig(MyFirebaseMessagingService instance,
      TorlerelRemoteConfig config) {
    instance.config = config;
  }

  public static void injectReports(MyFirebaseMessagingService instance, Reports reports) {
    instance.reports = reports;
  }
}
