/*
 * Sets the api field of a ResultDialogFragment from a single provider, drawing a value from it on
 * every injectMembers call rather than keeping one here.
 */
package ru.torlerel.app.ui.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class ResultDialogFragment_MembersInjector implements MembersInjector<ResultDialogFragment> {
  private final Provider<TorlerelApi> apiProvider;

  public ResultDialogFragment_MembersInjector(Provider<TorlerelApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<ResultDialogFragment> create(Provider<TorlerelApi> apiProvider) {
    return new ResultDialogFragment_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(ResultDialogFragment instance) {
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(ResultDialogFragment instance, TorlerelApi api) {
    // Overwrites any earlier value of the field.
    instance.api = api;
  }
}
