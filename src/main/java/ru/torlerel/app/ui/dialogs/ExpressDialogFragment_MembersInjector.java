/*
 * Fills the two injected fields of an ExpressDialogFragment, the account manager and the api, each
 * from its own provider. create and the constructor only store the providers. Values are drawn
 * when injectMembers runs, once per call, so whether instances are shared depends on how the
 * providers are scoped.
 */
package ru.torlerel.app.ui.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;

public final class ExpressDialogFragment_MembersInjector implements MembersInjector<ExpressDialogFragment> {
  private final Provider<TorlerelAccountManager> mAccountManagerProvider;

  private final Provider<TorlerelApi> mApiProvider;

  public ExpressDialogFragment_MembersInjector(Provider<TorlerelAccountManager> mAccountManagerProvider,
      Provider<TorlerelApi> mApiProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<ExpressDialogFragment> create(
      Provider<TorlerelAccountManager> mAccountManagerProvider, Provider<TorlerelApi> mApiProvider) {
    return new ExpressDialogFragment_MembersInjector(mAccountManagerProvider, mApiProvider);
  }

  @Override
  public void injectMembers(ExpressDialogFragment instance) {
    // The account manager is set before the api; both are plain field writes, so neither depends
    // on the other.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMApi(instance, mApiProvider.get());
  }

  public static void injectMAccountManager(ExpressDialogFragment instance,
      TorlerelAccountManager mAccountManager) {
    // Direct field writes from this class need the fragment's fields to be visible within the
    // package.
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMApi(ExpressDialogFragment instance, TorlerelApi mApi) {
    instance.mApi = mApi;
  }
}
