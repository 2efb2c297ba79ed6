/*
 * Copies six provider-supplied dependencies into a MainActivity, seven fields in all, because the
 * basket manager feeds both an inherited field and MainActivity's own mBasketManager. The
 * constructor and create only store providers, and nothing is fetched until injectMembers runs.
 * injectMembers pulls each value with get() and hands it to a static setter. The static setters
 * write non-private fields directly and can also be called alone to set a single field without any
 * providers.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.update.UpdateManager;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

/**
 * Sets the injected fields of a MainActivity: first the four fields it inherits from
 * BaseTorlerelActivity, then its own three. It holds only providers, so each injection asks the
 * providers again.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * One provider per dependency type, and the basket manager provider serves two fields.
   */
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<TorlerelApi> apiProvider;

  private final Provider<UpdateManager> updateManagerProvider;

  private final Provider<TorlerelRemoteConfig> remoteConfigProvider;

  /**
   * Argument order must match create, which passes its arguments through unchanged.
   */
  public MainActivity_MembersInjector(Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider, Provider<UpdateManager> updateManagerProvider,
      Provider<TorlerelRemoteConfig> remoteConfigProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.authHelperProvider = authHelperProvider;
    this.apiProvider = apiProvider;
    this.updateManagerProvider = updateManagerProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  /**
   * Static factory, equivalent to calling the constructor with the same argument order.
   */
  public static MembersInjector<MainActivity> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider, Provider<UpdateManager> updateManagerProvider,
      Provider<TorlerelRemoteConfig> remoteConfigProvider) {
    return new MainActivity_MembersInjector(torlerelAccountManagerProvider, basketManagerProvider, authHelperProvider, apiProvider, updateManagerProvider, remoteConfigProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The four inherited fields are written through BaseTorlerelActivity_MembersInjector's static
    // setters rather than by assigning them here.
    BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, authHelperProvider.get());
    BaseTorlerelActivity_MembersInjector.injectApi(instance, apiProvider.get());
    // basketManagerProvider.get() is called a second time here, so mBasketManager and the
    // inherited basket manager field hold the same object only if that binding hands out one
    // shared instance.
    injectMBasketManager(instance, basketManagerProvider.get());
    injectUpdateManager(instance, updateManagerProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  /**
   * These setters assign the given value as is, with no null check; injectMembers calls them only
   * after the base fields are set.
   */
  public static void injectMBasketManager(MainActivity instance, BasketManager mBasketManager) {
    instance.mBasketManager = mBasketManager;
  }

  public static void injectUpdateManager(MainActivity instance, UpdateManager updateManager) {
    instance.updateManager = updateManager;
  }

  public static void injectRemoteConfig(MainActivity instance, TorlerelRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }
}
