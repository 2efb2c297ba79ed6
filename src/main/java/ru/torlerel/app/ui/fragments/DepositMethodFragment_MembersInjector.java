/*
 * Fills the one injected field of a DepositMethodFragment, its api client, by asking the provider
 * once per injectMembers call and assigning the result directly to the package-visible field.
 */
package ru.torlerel.app.ui.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

@SuppressWarnings("ALL")
public final class DepositMethodFragment_MembersInjector implements MembersInjector<DepositMethodFragment> {
  private final Provider<TorlerelApi> apiProvider;

  public DepositMethodFragment_MembersInjector(Provider<TorlerelApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<DepositMethodFragment> create(Provider<TorlerelApi> apiProvider) {
    return new DepositMethodFragment_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(DepositMethodFragment instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Static so the field can be set without creating an injector.
   */
  public static void injectApi(DepositMethodFragment instance, TorlerelApi api) {
    instance.api = api;
  }
}
