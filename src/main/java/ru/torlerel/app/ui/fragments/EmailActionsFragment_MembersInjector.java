/*
 * Fills the injected fields of an EmailActionsFragment from two providers, asking each provider
 * once per call. The API client goes into the inherited BaseTorlerelFragment field through that
 * class's static helper. After that, the account manager is assigned to the fragment's own field.
 * Passing the fragment to injectMApi compiles only because EmailActionsFragment is a
 * BaseTorlerelFragment.
 */
package ru.torlerel.app.ui.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;

@SuppressWarnings("ALL")
public final class EmailActionsFragment_MembersInjector implements MembersInjector<EmailActionsFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public EmailActionsFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<EmailActionsFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new EmailActionsFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(EmailActionsFragment instance) {
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  /**
   * Static so other injectors could set this field without an instance of this class.
   */
  public static void injectTorlerelAccountManager(EmailActionsFragment instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
