/*
 * Supplies a FreebetDialog with its account manager through a single provider, and the static
 * injectTorlerelAccountManager can also be called on its own to set the field without a provider.
 */
package ru.torlerel.app.ui.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.controllers.account.TorlerelAccountManager;

/**
 * Sets torlerelAccountManager on a FreebetDialog, getting a value from the provider each time
 * injectMembers is called.
 */
public final class FreebetDialog_MembersInjector implements MembersInjector<FreebetDialog> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public FreebetDialog_MembersInjector(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<FreebetDialog> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new FreebetDialog_MembersInjector(torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(FreebetDialog instance) {
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  public static void injectTorlerelAccountManager(FreebetDialog instance,
      TorlerelAccountManager torlerelAccountManager) {
    // The write needs the dialog's field to be non-private and in this package; any earlier value
    // is overwritten.
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
