/*
 * Dagger members injector that fills the manager field of a LoginPreference, the field that
 * LoginPreference reads right after injecting itself.
 */
package ru.torlerel.app.ui.preference;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.controllers.account.TorlerelAccountManager;

public final class LoginPreference_MembersInjector implements MembersInjector<LoginPreference> {
  private final Provider<TorlerelAccountManager> managerProvider;

  public LoginPreference_MembersInjector(Provider<TorlerelAccountManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<LoginPreference> create(
      Provider<TorlerelAccountManager> managerProvider) {
    return new LoginPreference_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(LoginPreference instance) {
    // Takes a value from the provider on each injection call and writes it straight into the
    // public field.
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(LoginPreference instance, TorlerelAccountManager manager) {
    instance.manager = manager;
  }
}
