/*
 * Fills the one injected field of BaseTorlerelFragment, the API client, with the value from the
 * provider. The static injectMApi is shared by the injectors of the fragment subclasses, which
 * call it first.
 */
package ru.torlerel.app.ui.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

@SuppressWarnings("ALL")
public final class BaseTorlerelFragment_MembersInjector implements MembersInjector<BaseTorlerelFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  public BaseTorlerelFragment_MembersInjector(Provider<TorlerelApi> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<BaseTorlerelFragment> create(Provider<TorlerelApi> mApiProvider) {
    return new BaseTorlerelFragment_MembersInjector(mApiProvider);
  }

  @Override
  public void injectMembers(BaseTorlerelFragment instance) {
    injectMApi(instance, mApiProvider.get());
  }

  /**
   * Writes the package-visible field directly. This is why the field and this injector live in the
   * same package.
   */
  public static void injectMApi(BaseTorlerelFragment instance, TorlerelApi mApi) {
    instance.mApi = mApi;
  }
}
