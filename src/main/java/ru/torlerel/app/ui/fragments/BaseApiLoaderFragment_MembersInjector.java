/*
 * Fills the single injected field of a BaseApiLoaderFragment, the API client declared on
 * BaseTorlerelFragment, by delegating to that class's static helper with the value from the
 * provider.
 */
package ru.torlerel.app.ui.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

@SuppressWarnings("ALL")
public final class BaseApiLoaderFragment_MembersInjector implements MembersInjector<BaseApiLoaderFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  public BaseApiLoaderFragment_MembersInjector(Provider<TorlerelApi> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<BaseApiLoaderFragment> create(Provider<TorlerelApi> mApiProvider) {
    return new BaseApiLoaderFragment_MembersInjector(mApiProvider);
  }

  @Override
  public void injectMembers(BaseApiLoaderFragment instance) {
    // No field is declared on this class itself, so only the base-class helper is needed.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
  }

}
