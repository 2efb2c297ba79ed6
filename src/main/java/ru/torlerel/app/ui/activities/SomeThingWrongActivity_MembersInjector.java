/*
 * Injects SomeThingWrongActivity with five dependencies. The constructor and create keep five
 * providers, and injectMembers pulls each value with get(). It writes the account manager, basket
 * manager, auth helper and API through BaseTorlerelActivity's static setters, then writes the
 * proxy provider through injectProvider. Unlike RulesActivity's injector, this one sets no remote
 * config.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.utils.statistics.ProxyProvider;

/**
 * Only the four inherited BaseTorlerelActivity fields and the provider field are set. The base fields
 * are written first.
 */
public final class SomeThingWrongActivity_MembersInjector implements MembersInjector<SomeThingWrongActivity> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<TorlerelApi> apiProvider;

  /**
   * Supplies the ProxyProvider stored in the activity's provider field.
   */
  private final Provider<ProxyProvider> providerProvider;

  public SomeThingWrongActivity_MembersInjector(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider, Provider<ProxyProvider> providerProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.authHelperProvider = authHelperProvider;
    this.apiProvider = apiProvider;
    this.providerProvider = providerProvider;
  }

  /**
   * Forwards all five providers to the constructor in the same order.
   */
  public static MembersInjector<SomeThingWrongActivity> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider, Provider<ProxyProvider> providerProvider) {
    return new SomeThingWrongActivity_MembersInjector(torlerelAccountManagerProvider, basketManagerProvider, authHelperProvider, apiProvider, providerProvider);
  }

  @Override
  public void injectMembers(SomeThingWrongActivity instance) {
    BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, authHelperProvider.get());
    BaseTorlerelActivity_MembersInjector.injectApi(instance, apiProvider.get());
    // The only field declared on the activity itself is written last, after the base fields.
    injectProvider(instance, providerProvider.get());
  }

  /**
   * Direct assignment with no null check, which can set the field without running the whole
   * injection.
   */
  public static void injectProvider(SomeThingWrongActivity instance, ProxyProvider provider) {
    instance.provider = provider;
  }
}
