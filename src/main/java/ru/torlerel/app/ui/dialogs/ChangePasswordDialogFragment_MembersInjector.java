/*
 * Sets mApi on a ChangePasswordDialogFragment with a value taken from the provider on each
 * injectMembers call; create and the constructor only store the provider.
 */
package ru.torlerel.app.ui.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class ChangePasswordDialogFragment_MembersInjector implements MembersInjector<ChangePasswordDialogFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  public ChangePasswordDialogFragment_MembersInjector(Provider<TorlerelApi> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<ChangePasswordDialogFragment> create(Provider<TorlerelApi> mApiProvider) {
    return new ChangePasswordDialogFragment_MembersInjector(mApiProvider);
  }

  @Override
  public void injectMembers(ChangePasswordDialogFragment instance) {
    injectMApi(instance, mApiProvider.get());
  }

  public static void injectMApi(ChangePasswordDialogFragment instance, TorlerelApi mApi) {
    // Writing the field directly from another class is why mApi must be visible within the package
    // rather than private.
    instance.mApi = mApi;
  }
}
