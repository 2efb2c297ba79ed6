/*
 * A Dagger members injector for DepositCupisWebActivity. It keeps one provider for each
 * dependency. On every call to injectMembers it asks each provider for a value and writes it
 * through the static methods of BaseTorlerelActivity's injector.
 */
package ru.torlerel.app.ui.activities.cupis;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.ui.activities.BaseTorlerelActivity_MembersInjector;

/**
 * Fills the fields inherited from BaseTorlerelActivity; DepositCupisWebActivity adds no injected
 * fields of its own.
 */
public final class DepositCupisWebActivity_MembersInjector implements MembersInjector<DepositCupisWebActivity> {
  /**
   * Each provider is asked on every injection, so whether activities share an instance depends on
   * how the provider is scoped.
   */
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<TorlerelApi> apiProvider;

  public DepositCupisWebActivity_MembersInjector(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.authHelperProvider = authHelperProvider;
    this.apiProvider = apiProvider;
  }

  /**
   * A static factory that gives the same result as the constructor, taking the providers in the
   * same order.
   */
  public static MembersInjector<DepositCupisWebActivity> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider, 
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider, 
      Provider<TorlerelApi> apiProvider) {
    return new DepositCupisWebActivity_MembersInjector(torlerelAccountManagerProvider, basketManagerProvider, authHelperProvider, apiProvider);
  }

  @Override
  public void injectMembers(DepositCupisWebActivity instance) {
    // Fills the account manager, basket manager, auth helper and API in that order, calling get()
    // once per field for this instance.
    BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, authHelperProvider.get());
    BaseTorlerelActivity_MembersInjector.injectApi(instance, apiProvider.get());
  }
}
