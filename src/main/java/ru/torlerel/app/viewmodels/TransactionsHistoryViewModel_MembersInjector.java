/*
 * Sets the _api field of a TransactionsHistoryViewModel. The constructor only stores the provider,
 * and each injectMembers call pulls one TorlerelApi from it.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class TransactionsHistoryViewModel_MembersInjector implements MembersInjector<TransactionsHistoryViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  public TransactionsHistoryViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider) {
    this._apiProvider = _apiProvider;
  }

  public static MembersInjector<TransactionsHistoryViewModel> create(
      Provider<TorlerelApi> _apiProvider) {
    return new TransactionsHistoryViewModel_MembersInjector(_apiProvider);
  }

  @Override
  public void injectMembers(TransactionsHistoryViewModel instance) {
    // The write goes through BaseApiViewModel_MembersInjector, so any change to how that field is
    // set belongs there and not here.
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
  }
}
