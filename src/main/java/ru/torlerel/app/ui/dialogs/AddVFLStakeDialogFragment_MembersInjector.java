package ru.torlerel.app.ui.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;

/**
 * Fills the injected fields of an AddVFLStakeDialogFragment from the two providers; the fragment
 * must call its component's inject before reading api or torlerelAccountManager.
 */
public final class AddVFLStakeDialogFragment_MembersInjector implements MembersInjector<AddVFLStakeDialogFragment> {
  private final Provider<TorlerelApi> apiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public AddVFLStakeDialogFragment_MembersInjector(Provider<TorlerelApi> apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.apiProvider = apiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<AddVFLStakeDialogFragment> create(Provider<TorlerelApi> apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new AddVFLStakeDialogFragment_MembersInjector(apiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(AddVFLStakeDialogFragment instance) {
    // Each call draws a fresh value from its provider, so scoping decides whether instances are
    // shared; api is set before torlerelAccountManager.
    injectApi(instance, apiProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  /**
   * Static so a component can inject with an instance it already holds; writes the package-visible
   * field directly.
   */
  public static void injectApi(AddVFLStakeDialogFragment instance, TorlerelApi api) {
    instance.api = api;
  }

  public static void injectTorlerelAccountManager(AddVFLStakeDialogFragment instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
