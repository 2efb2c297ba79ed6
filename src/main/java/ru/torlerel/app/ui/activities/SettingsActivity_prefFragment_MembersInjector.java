/*
 * Sets the single api field of SettingsActivity.prefFragment from a provider when injectMembers
 * runs. injectApi can also be called directly to set the field without a provider.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class SettingsActivity_prefFragment_MembersInjector implements MembersInjector<SettingsActivity.prefFragment> {
  private final Provider<TorlerelApi> apiProvider;

  public SettingsActivity_prefFragment_MembersInjector(Provider<TorlerelApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<SettingsActivity.prefFragment> create(
      Provider<TorlerelApi> apiProvider) {
    return new SettingsActivity_prefFragment_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(SettingsActivity.prefFragment instance) {
    // get() is called on every injection, not once when the injector is built.
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(SettingsActivity.prefFragment instance, TorlerelApi api) {
    instance.api = api;
  }
}
