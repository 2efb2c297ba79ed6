/*
 * Dagger members injector that sets the account manager field of an EmailPreference from a
 * provider.
 */
package ru.torlerel.app.ui.preference;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.controllers.account.TorlerelAccountManager;

public final class EmailPreference_MembersInjector implements MembersInjector<EmailPreference> {
  private final Provider<TorlerelAccountManager> accountManagerProvider;

  public EmailPreference_MembersInjector(Provider<TorlerelAccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<EmailPreference> create(
      Provider<TorlerelAccountManager> accountManagerProvider) {
    return new EmailPreference_MembersInjector(accountManagerProvider);
  }

  @Override
  public void injectMembers(EmailPreference instance) {
    // Asks the provider once per injection, so whether instances share a manager depends on the
    // provider's scope.
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectAccountManager(EmailPreference instance,
      TorlerelAccountManager accountManager) {
    // Writes the field directly; the field must be non-private for this same-package access to
    // compile.
    instance.accountManager = accountManager;
  }
}
