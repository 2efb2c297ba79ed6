/*
 * Supplies an AddVFLStakeDialogViewModel with its account manager: the provider passed to create
 * or to the constructor is kept in a final field and read only when injectMembers runs.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.controllers.account.TorlerelAccountManager;

/**
 * Mirrors the plain add-stake dialog injector but targets AddVFLStakeDialogViewModel; both set
 * only torlerelAccountManager.
 */
public final class AddVFLStakeDialogViewModel_MembersInjector implements MembersInjector<AddVFLStakeDialogViewModel> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public AddVFLStakeDialogViewModel_MembersInjector(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<AddVFLStakeDialogViewModel> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new AddVFLStakeDialogViewModel_MembersInjector(torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(AddVFLStakeDialogViewModel instance) {
    // Field injection happens after construction, so torlerelAccountManager is null inside the
    // constructor.
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  /**
   * Writes the field directly with no null check on the value; a null instance makes this throw
   * NullPointerException, and the field has to stay non-private for the assignment to compile from
   * this class.
   */
  public static void injectTorlerelAccountManager(AddVFLStakeDialogViewModel instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
