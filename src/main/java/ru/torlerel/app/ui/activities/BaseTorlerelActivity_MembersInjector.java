/*
 * Fills the four shared fields of a BaseTorlerelActivity: account manager, basket manager, auth
 * helper and api. injectMembers calls each provider once and passes the result to the matching
 * static setter, in that order. The setters take the base type, so they accept any subclass
 * instance together with values from another injector's providers.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;

/**
 * Dagger members injector for BaseTorlerelActivity; its static setters are reused by subclass
 * injectors such as ConfirmExitActivity and DepositWebActivity.
 */
public final class BaseTorlerelActivity_MembersInjector implements MembersInjector<BaseTorlerelActivity> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<TorlerelApi> apiProvider;

  /**
   * Holds providers only; get is not called here, so building the injector creates no
   * dependencies.
   */
  public BaseTorlerelActivity_MembersInjector(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.authHelperProvider = authHelperProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<BaseTorlerelActivity> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider) {
    return new BaseTorlerelActivity_MembersInjector(torlerelAccountManagerProvider, basketManagerProvider, authHelperProvider, apiProvider);
  }

  /**
   * Each call fetches new values, so injecting the same activity twice may replace its fields with
   * other instances when a provider does not return a single shared one.
   */
  @Override
  public void injectMembers(BaseTorlerelActivity instance) {
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    injectBasketManager(instance, basketManagerProvider.get());
    injectAuthHelper(instance, authHelperProvider.get());
    injectApi(instance, apiProvider.get());
  }

  /**
   * Writes straight into the field, which therefore cannot be private in the activity.
   */
  public static void injectTorlerelAccountManager(BaseTorlerelActivity instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }

  public static void injectBasketManager(BaseTorlerelActivity instance,
      BasketManager basketManager) {
    instance.basketManager = basketManager;
  }

  public static void injectAuthHelper(BaseTorlerelActivity instance, AuthHelper authHelper) {
    instance.authHelper = authHelper;
  }

  /**
   * A null api is stored without complaint, like every other setter here.
   */
  public static void injectApi(BaseTorlerelActivity instance, TorlerelApi api) {
    instance.api = api;
  }
}
