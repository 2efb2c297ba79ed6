/*
 * Sets the _api field of any BaseApiViewModel; its static inject_api is the shared entry point
 * that the other view model injectors call for this field.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class BaseApiViewModel_MembersInjector<T> implements MembersInjector<BaseApiViewModel<T>> {
  private final Provider<TorlerelApi> _apiProvider;

  public BaseApiViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider) {
    this._apiProvider = _apiProvider;
  }

  public static <T> MembersInjector<BaseApiViewModel<T>> create(Provider<TorlerelApi> _apiProvider) {
    return new BaseApiViewModel_MembersInjector<T>(_apiProvider);
  }

  @Override
  public void injectMembers(BaseApiViewModel<T> instance) {
    inject_api(instance, _apiProvider.get());
  }

  /**
   * Public, static and generic in T, so subclasses with any type argument can pass themselves in.
   */
  public static <T> void inject_api(BaseApiViewModel<T> instance, TorlerelApi _api) {
    instance._api = _api;
  }
}
