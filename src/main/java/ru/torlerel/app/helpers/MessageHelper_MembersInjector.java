/*
 * Sets the account manager field on a message helper for Dagger, reading the value from the
 * provider at the moment members are injected, not when the injector is created.
 */
package ru.torlerel.app.helpers;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.controllers.account.TorlerelAccountManager;

public final class MessageHelper_MembersInjector implements MembersInjector<MessageHelper> {
  private final Provider<TorlerelAccountManager> accountManagerProvider;

  public MessageHelper_MembersInjector(Provider<TorlerelAccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<MessageHelper> create(Provider<TorlerelAccountManager> accountManagerProvider) {
    return new MessageHelper_MembersInjector(accountManagerProvider);
  }

  @Override
  public void injectMembers(MessageHelper instance) {
    injectAccountManager(instance, accountManagerProvider.get());
  }

  /**
   * Overwrites the field with the given manager and does no null check, so callers can also inject
   * a value they already hold.
   */
  public static void injectAccountManager(MessageHelper instance, TorlerelAccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
