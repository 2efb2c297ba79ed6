/*
 * Injects the API client into an ApiViewModel. injectMembers pulls one instance from the provider
 * and passes it to the static helper, which writes the field.
 */
package ru.torlerel.app.viewmodels.base;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class ApiViewModel_MembersInjector implements MembersInjector<ApiViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  public ApiViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider) {
    this._apiProvider = _apiProvider;
  }

  public static MembersInjector<ApiViewModel> create(Provider<TorlerelApi> _apiProvider) {
    return new ApiViewModel_MembersInjector(_apiProvider);
  }

  @Override
  public void injectMembers(ApiViewModel instance) {
    inject_api(instance, _apiProvider.get());
  }

  /**
   * Being static, it can be called without an injector instance. The direct write requires _api to
   * be accessible from this package.
   */
  public static void inject_api(ApiViewModel instance, TorlerelApi _api) {
    instance._api = _api;
  }
}
