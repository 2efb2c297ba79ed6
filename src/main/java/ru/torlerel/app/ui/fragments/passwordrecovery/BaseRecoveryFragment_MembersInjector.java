/*
 * Fills a BaseRecoveryFragment's dependencies from three Dagger providers. The constructor or
 * create stores the providers, and injectMembers reads one value from each and writes it into the
 * fragment: first the API client, through the base fragment's injector, then the account manager
 * and the remote config. The static inject methods can also be called alone to set a single field.
 */
package ru.torlerel.app.ui.fragments.passwordrecovery;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

public final class BaseRecoveryFragment_MembersInjector implements MembersInjector<BaseRecoveryFragment> {
  /**
   * Supplies the API client, which goes into a field inherited from the base fragment rather than
   * one set by this class.
   */
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<TorlerelRemoteConfig> configProvider;

  public BaseRecoveryFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<BaseRecoveryFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    return new BaseRecoveryFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider, configProvider);
  }

  @Override
  public void injectMembers(BaseRecoveryFragment instance) {
    // Delegating to the base fragment's injector means the inherited field is set the same way for
    // every subclass; each provider's get is called once per injection.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    injectConfig(instance, configProvider.get());
  }

  /**
   * Assigns the field directly, so the field must be visible to this package and not private.
   */
  public static void injectTorlerelAccountManager(BaseRecoveryFragment instance, TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }

  public static void injectConfig(BaseRecoveryFragment instance, TorlerelRemoteConfig config) {
    instance.config = config;
  }
}
