/*
 * Dagger members injector that fills the two @Inject fields of TotoDialogFragment from providers.
 * injectMembers calls get() on each provider on every call, setting the account manager first and
 * then the API. The static inject methods set one field each with a given instance. They assign
 * the fragment's fields directly, which compiles because the injector is in the fragment's package
 * and the fields are protected.
 */
package ru.torlerel.app.ui.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;

public final class TotoDialogFragment_MembersInjector
    implements MembersInjector<TotoDialogFragment> {
  private final Provider<TorlerelAccountManager> mAccountManagerProvider;

  private final Provider<TorlerelApi> apiProvider;

  public TotoDialogFragment_MembersInjector(
      Provider<TorlerelAccountManager> mAccountManagerProvider, Provider<TorlerelApi> apiProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<TotoDialogFragment> create(
      Provider<TorlerelAccountManager> mAccountManagerProvider, Provider<TorlerelApi> apiProvider) {
    return new TotoDialogFragment_MembersInjector(mAccountManagerProvider, apiProvider);
  }

  /**
   * Must run before the fragment uses either field; the fragment calls its component's inject in
   * onCreate.
   */
  @Override
  public void injectMembers(TotoDialogFragment instance) {
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectApi(instance, apiProvider.get());
  }

  public static void injectMAccountManager(
      TotoDialogFragment instance, TorlerelAccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectApi(TotoDialogFragment instance, TorlerelApi api) {
    instance.api = api;
  }
}
