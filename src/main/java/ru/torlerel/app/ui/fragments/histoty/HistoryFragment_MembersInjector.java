/*
 * Injects a HistoryFragment with an API client and an account manager. Both Providers are kept
 * from construction, and each is asked for a value every time injectMembers runs. The API client
 * goes through the base fragment injector's setter, and the account manager through this class's
 * static setter.
 */
package ru.torlerel.app.ui.fragments.histoty;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

public final class HistoryFragment_MembersInjector implements MembersInjector<HistoryFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public HistoryFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<HistoryFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new HistoryFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(HistoryFragment instance) {
    // Unlike the basket injector, this one writes the account manager with its own setter rather
    // than a base-class one.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  /**
   * Direct field assignment; null is not rejected.
   */
  public static void injectTorlerelAccountManager(HistoryFragment instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
