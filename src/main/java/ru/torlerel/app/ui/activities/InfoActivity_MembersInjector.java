/*
 * Four providers cover five fields: the base injector's setters receive account manager, basket
 * manager, auth helper and api, and a second get on the API provider fills mApi last. Each other
 * provider is asked once per injectMembers call.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;

/**
 * Dagger members injector for InfoActivity; one TorlerelApi provider serves both the inherited api
 * field and the activity's own mApi field.
 */
public final class InfoActivity_MembersInjector implements MembersInjector<InfoActivity> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<AuthHelper> authHelperProvider;

  /**
   * Two get calls on this provider per injection: whether api and mApi end up as the same object
   * depends on the binding's scope, and an unscoped binding may yield two instances.
   */
  private final Provider<TorlerelApi> apiAndMApiProvider;

  /**
   * Stores the providers only; nothing is resolved until injectMembers.
   */
  public InfoActivity_MembersInjector(Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiAndMApiProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.authHelperProvider = authHelperProvider;
    this.apiAndMApiProvider = apiAndMApiProvider;
  }

  public static MembersInjector<InfoActivity> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiAndMApiProvider) {
    return new InfoActivity_MembersInjector(torlerelAccountManagerProvider, basketManagerProvider, authHelperProvider, apiAndMApiProvider);
  }

  @Override
  public void injectMembers(InfoActivity instance) {
    BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, authHelperProvider.get());
    BaseTorlerelActivity_MembersInjector.injectApi(instance, apiAndMApiProvider.get());
    injectMApi(instance, apiAndMApiProvider.get());
  }

  /**
   * Direct write to the activity's own mApi, separate from the inherited api field set by the base
   * setter.
   */
  public static void injectMApi(InfoActivity instance, TorlerelApi mApi) {
    instance.mApi = mApi;
  }
}
