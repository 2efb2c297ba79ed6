/*
 * A Dagger members injector for NewIdentificationFragment that holds a single API provider and
 * gives each injected fragment a value from it.
 */
package ru.torlerel.app.ui.activities.cupis;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

/**
 * Injects only the API held by BaseTorlerelFragment, through that class's injector.
 */
public final class NewIdentificationFragment_MembersInjector implements MembersInjector<NewIdentificationFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  public NewIdentificationFragment_MembersInjector(Provider<TorlerelApi> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<NewIdentificationFragment> create(
      Provider<TorlerelApi> mApiProvider) {
    return new NewIdentificationFragment_MembersInjector(mApiProvider);
  }

  @Override
  public void injectMembers(NewIdentificationFragment instance) {
    // Calls get() once for each fragment injected, so instance sharing follows the provider's
    // scope.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
  }
}
