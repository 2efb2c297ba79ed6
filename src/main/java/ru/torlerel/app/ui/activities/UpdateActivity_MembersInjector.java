/*
 * Sets UpdateActivity's only injected field, updateManager, from a provider whose get() runs on
 * each injectMembers call. injectUpdateManager writes the field directly and can be used on its
 * own.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.update.UpdateManager;

public final class UpdateActivity_MembersInjector implements MembersInjector<UpdateActivity> {
  private final Provider<UpdateManager> updateManagerProvider;

  public UpdateActivity_MembersInjector(Provider<UpdateManager> updateManagerProvider) {
    this.updateManagerProvider = updateManagerProvider;
  }

  public static MembersInjector<UpdateActivity> create(
      Provider<UpdateManager> updateManagerProvider) {
    return new UpdateActivity_MembersInjector(updateManagerProvider);
  }

  @Override
  public void injectMembers(UpdateActivity instance) {
    injectUpdateManager(instance, updateManagerProvider.get());
  }

  public static void injectUpdateManager(UpdateActivity instance, UpdateManager updateManager) {
    instance.updateManager = updateManager;
  }
}
