/*
 * Fills the updateManager field of a CheckUpdateWorker: injectMembers takes an UpdateManager from
 * the provider kept since construction and hands it to the static injectUpdateManager, which does
 * the assignment.
 */
package ru.torlerel.app.update.work;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.update.UpdateManager;

public final class CheckUpdateWorker_MembersInjector implements MembersInjector<CheckUpdateWorker> {
  private final Provider<UpdateManager> updateManagerProvider;

  public CheckUpdateWorker_MembersInjector(Provider<UpdateManager> updateManagerProvider) {
    this.updateManagerProvider = updateManagerProvider;
  }

  public static MembersInjector<CheckUpdateWorker> create(
      Provider<UpdateManager> updateManagerProvider) {
    return new CheckUpdateWorker_MembersInjector(updateManagerProvider);
  }

  @Override
  public void injectMembers(CheckUpdateWorker instance) {
    injectUpdateManager(instance, updateManagerProvider.get());
  }

  public static void injectUpdateManager(CheckUpdateWorker instance,
      UpdateManager updateManager) {
    // This is a direct field write, so updateManager must stay visible from this package; a null
    // argument is stored as it is.
    instance.updateManager = updateManager;
  }
}
