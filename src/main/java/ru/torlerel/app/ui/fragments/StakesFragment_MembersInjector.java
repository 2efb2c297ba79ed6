/*
 * Fills the injected fields of a StakesFragment along its class chain, reusing helpers from the
 * base injectors. The API client is set through the BaseTorlerelFragment helper, and the account
 * manager through the BaseAddStakeFragment helper. Only the basket manager is handled by this
 * class itself. Each provider is asked once per injectMembers call. Calling the generic
 * BaseAddStakeFragment helper compiles only because StakesFragment is a BaseAddStakeFragment,
 * which lets the helper infer its type parameter.
 */
package ru.torlerel.app.ui.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;

@SuppressWarnings("ALL")
public final class StakesFragment_MembersInjector implements MembersInjector<StakesFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> mBasketManagerProvider;

  public StakesFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> mBasketManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.mBasketManagerProvider = mBasketManagerProvider;
  }

  public static MembersInjector<StakesFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> mBasketManagerProvider) {
    return new StakesFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider, mBasketManagerProvider);
  }

  @Override
  public void injectMembers(StakesFragment instance) {
    // The order runs from the top base class down to this class's own field.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    injectMBasketManager(instance, mBasketManagerProvider.get());
  }

  /**
   * The only field declared on StakesFragment itself, assigned directly.
   */
  public static void injectMBasketManager(StakesFragment instance, BasketManager mBasketManager) {
    instance.mBasketManager = mBasketManager;
  }
}
