/*
 * Injects RulesActivity with six dependencies drawn from providers held since construction.
 * injectMembers first writes the account manager, basket manager, auth helper and API through
 * BaseTorlerelActivity's static setters. It then writes the proxy provider and remote config
 * through this class's own setters. Each value is obtained by calling get() at the time of
 * injection, so create and the constructor fetch nothing.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;
import ru.torlerel.app.utils.statistics.ProxyProvider;

/**
 * Sets the inherited BaseTorlerelActivity fields, then RulesActivity's provider and config fields.
 * The constructor's argument order fixes which provider feeds which field.
 */
public final class RulesActivity_MembersInjector implements MembersInjector<RulesActivity> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<TorlerelApi> apiProvider;

  /**
   * Supplies a ProxyProvider, not another Provider.
   */
  private final Provider<ProxyProvider> providerProvider;

  private final Provider<TorlerelRemoteConfig> configProvider;

  public RulesActivity_MembersInjector(Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider, Provider<ProxyProvider> providerProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.authHelperProvider = authHelperProvider;
    this.apiProvider = apiProvider;
    this.providerProvider = providerProvider;
    this.configProvider = configProvider;
  }

  /**
   * Static factory that forwards all six providers to the constructor in the same order.
   */
  public static MembersInjector<RulesActivity> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider, Provider<ProxyProvider> providerProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    return new RulesActivity_MembersInjector(torlerelAccountManagerProvider, basketManagerProvider, authHelperProvider, apiProvider, providerProvider, configProvider);
  }

  @Override
  public void injectMembers(RulesActivity instance) {
    // The four base fields are written in the same order as in MainActivity's and
    // RegisterActivity's injectors.
    BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, authHelperProvider.get());
    BaseTorlerelActivity_MembersInjector.injectApi(instance, apiProvider.get());
    // providerProvider yields the ProxyProvider stored in RulesActivity.provider. configProvider
    // yields the TorlerelRemoteConfig stored in RulesActivity.config.
    injectProvider(instance, providerProvider.get());
    injectConfig(instance, configProvider.get());
  }

  /**
   * Plain assignments with no null check, callable on their own to set one field.
   */
  public static void injectProvider(RulesActivity instance, ProxyProvider provider) {
    instance.provider = provider;
  }

  public static void injectConfig(RulesActivity instance, TorlerelRemoteConfig config) {
    instance.config = config;
  }
}
