/*
 * Puts the api into a RestorePasswordDialogFragment from one provider and fetches a value each
 * time injectMembers runs; create and the constructor only keep the provider.
 */
package ru.torlerel.app.ui.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class RestorePasswordDialogFragment_MembersInjector implements MembersInjector<RestorePasswordDialogFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  public RestorePasswordDialogFragment_MembersInjector(Provider<TorlerelApi> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<RestorePasswordDialogFragment> create(
      Provider<TorlerelApi> mApiProvider) {
    return new RestorePasswordDialogFragment_MembersInjector(mApiProvider);
  }

  @Override
  public void injectMembers(RestorePasswordDialogFragment instance) {
    injectMApi(instance, mApiProvider.get());
  }

  public static void injectMApi(RestorePasswordDialogFragment instance, TorlerelApi mApi) {
    // This is a direct field write, so mApi must stay non-private in the fragment's package.
    instance.mApi = mApi;
  }
}
