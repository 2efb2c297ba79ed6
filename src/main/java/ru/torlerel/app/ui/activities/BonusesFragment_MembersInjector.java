/*
 * Fills a BonusesFragment's api and account manager fields from two providers, api first. Since
 * the fragment is passed straight to the fragment base injector's setter, BonusesFragment must
 * extend that base class; only torlerelAccountManager is set through this class's own setter.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

/**
 * Dagger members injector for BonusesFragment; the api field comes from BaseTorlerelFragment and is
 * set through that class's injector.
 */
public final class BonusesFragment_MembersInjector implements MembersInjector<BonusesFragment> {
  /**
   * Named after the inherited mApi field rather than api, and feeds only that field.
   */
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public BonusesFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<BonusesFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new BonusesFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(BonusesFragment instance) {
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  /**
   * Single field write usable without an injector; null is stored as given.
   */
  public static void injectTorlerelAccountManager(BonusesFragment instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
