/*
 * Dagger members injector that fills the api and manager fields of an already built
 * FirebaseRegistrationWork from two providers. injectMembers asks each provider once per call, api
 * first and then manager, and writes the results straight into the fields, so those fields cannot
 * be private.
 */
package ru.torlerel.app.services;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.utils.statistics.StatisticsManager;

public final class FirebaseRegistrationWork_MembersInjector implements MembersInjector<FirebaseRegistrationWork> {
  private final Provider<TorlerelApi> apiProvider;

  private final Provider<StatisticsManager> managerProvider;

  public FirebaseRegistrationWork_MembersInjector(Provider<TorlerelApi> apiProvider,
      Provider<StatisticsManager> managerProvider) {
    this.apiProvider = apiProvider;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<FirebaseRegistrationWork> create(Provider<TorlerelApi> apiProvider,
      Provider<StatisticsManager> managerProvider) {
    return new FirebaseRegistrationWork_MembersInjector(apiProvider, managerProvider);
  }

  @Override
  public void injectMembers(FirebaseRegistrationWork instance) {
    injectApi(instance, apiProvider.get());
    injectManager(instance, managerProvider.get());
  }

  /**
   * Static, so a caller can set the field without holding an injector; no null check is made and a
   * null is stored as given.
   */
  public static void injectApi(FirebaseRegistrationWork instance, TorlerelApi api) {
    instance.api = api;
  }

  public static void injectManager(FirebaseRegistrationWork instance, StatisticsManager manager) {
    instance.manager = manager;
  }
}
