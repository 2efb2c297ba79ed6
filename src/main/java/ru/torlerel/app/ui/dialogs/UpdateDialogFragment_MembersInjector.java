/*
 * Dagger members injector that sets UpdateDialogFragment's updateManager from a provider.
 * injectMembers takes one instance from get() on each call, and the static injectUpdateManager
 * assigns a given instance directly.
 */
package ru.torlerel.app.ui.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.update.UpdateManager;

public final class UpdateDialogFragment_MembersInjector
    implements MembersInjector<UpdateDialogFragment> {
  private final Provider<UpdateManager> updateManagerProvider;

  public UpdateDialogFragment_MembersInjector(Provider<UpdateManager> updateManagerProvider) {
    this.updateManagerProvider = updateManagerProvider;
  }

  public static MembersInjector<UpdateDialogFragment> create(
      Provider<UpdateManager> updateManagerProvider) {
    return new UpdateDialogFragment_MembersInjector(updateManagerProvider);
  }

  @Override
  public void injectMembers(UpdateDialogFragment instance) {
    injectUpdateManager(instance, updateManagerProvider.get());
  }

  public static void injectUpdateManager(
      UpdateDialogFragment instance, UpdateManager updateManager) {
    instance.updateManager = updateManager;
  }
}
