/*
 * Injects one dependency, a TorlerelAccountManager, into an AddStakeDialogViewModel; create and
 * the public constructor only store the provider, and injectMembers resolves it and delegates to
 * the static setter.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.controllers.account.TorlerelAccountManager;

public final class AddStakeDialogViewModel_MembersInjector implements MembersInjector<AddStakeDialogViewModel> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public AddStakeDialogViewModel_MembersInjector(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<AddStakeDialogViewModel> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new AddStakeDialogViewModel_MembersInjector(torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(AddStakeDialogViewModel instance) {
    // Runs after construction, so the constructor body of the view model cannot rely on
    // torlerelAccountManager.
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  /**
   * Public and static so a caller that already holds a view model and a manager can set the field
   * without a provider; the field must not be private, since this class writes it directly.
   */
  public static void injectTorlerelAccountManager(AddStakeDialogViewModel instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
