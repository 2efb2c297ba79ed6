/*
 * Dagger members injector for MatchesAdapter. It holds a Provider of FavoriteHelper, and
 * injectMembers takes one helper from it and writes it straight into the adapter's public
 * mFavoriteHelper field. The static injectMFavoriteHelper makes the same assignment for a helper
 * passed in by the caller.
 */
package ru.torlerel.app.ui.adapters;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.helpers.FavoriteHelper;

public final class MatchesAdapter_MembersInjector implements MembersInjector<MatchesAdapter> {
  private final Provider<FavoriteHelper> mFavoriteHelperProvider;

  public MatchesAdapter_MembersInjector(Provider<FavoriteHelper> mFavoriteHelperProvider) {
    this.mFavoriteHelperProvider = mFavoriteHelperProvider;
  }

  public static MembersInjector<MatchesAdapter> create(
      Provider<FavoriteHelper> mFavoriteHelperProvider) {
    return new MatchesAdapter_MembersInjector(mFavoriteHelperProvider);
  }

  @Override
  public void injectMembers(MatchesAdapter instance) {
    // get is called on every injection, so the provider's scope decides whether adapters share one
    // helper.
    injectMFavoriteHelper(instance, mFavoriteHelperProvider.get());
  }

  public static void injectMFavoriteHelper(
      MatchesAdapter instance, FavoriteHelper mFavoriteHelper) {
    instance.mFavoriteHelper = mFavoriteHelper;
  }
}
