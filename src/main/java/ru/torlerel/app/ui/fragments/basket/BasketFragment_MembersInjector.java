/*
 * Fills the two injected dependencies of a BasketFragment: the API client and the account manager.
 * The injector keeps one Provider for each and asks each for a value only when injectMembers runs.
 * It hands both values to static setters of the base fragment injectors instead of writing fields
 * itself.
 */
package ru.torlerel.app.ui.fragments.basket;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.ui.fragments.BaseAddStakeFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

public final class BasketFragment_MembersInjector implements MembersInjector<BasketFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public BasketFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  /**
   * Same as calling the constructor; no injector is cached, so each call builds a new one.
   */
  public static MembersInjector<BasketFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new BasketFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(BasketFragment instance) {
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }
}
