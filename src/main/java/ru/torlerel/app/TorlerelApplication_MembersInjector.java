/*
 * Supplies TorlerelApplication's manager fields through Dagger's member-injection path. create
 * wraps three providers in an injector, and injectMembers takes one value from each provider and
 * hands it to the matching static setter, which writes the field directly. The setters can also be
 * called on their own.
 */
package ru.torlerel.app;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.update.UpdateManager;
import ru.torlerel.app.utils.statistics.FirestoreProxyManager;
import ru.torlerel.app.utils.statistics.StatisticsManager;

/**
 * Sets the three manager fields on an already constructed TorlerelApplication, since the application
 * object is created by the platform and cannot take them through its constructor.
 */
public final class TorlerelApplication_MembersInjector implements MembersInjector<TorlerelApplication> {
  /**
   * Each provider is asked for a value once per injectMembers call. Whether that value is shared
   * or newly built depends on how the provider was bound.
   */
  private final Provider<UpdateManager> mUpdateManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<FirestoreProxyManager> firestoreProxyManagerProvider;

  public TorlerelApplication_MembersInjector(Provider<UpdateManager> mUpdateManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<FirestoreProxyManager> firestoreProxyManagerProvider) {
    this.mUpdateManagerProvider = mUpdateManagerProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.firestoreProxyManagerProvider = firestoreProxyManagerProvider;
  }

  public static MembersInjector<TorlerelApplication> create(
      Provider<UpdateManager> mUpdateManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<FirestoreProxyManager> firestoreProxyManagerProvider) {
    return new TorlerelApplication_MembersInjector(
        mUpdateManagerProvider, statisticsManagerProvider, firestoreProxyManagerProvider);
  }

  @Override
  public void injectMembers(TorlerelApplication instance) {
    // The providers are read in a fixed order: update manager, then statistics, then Firestore
    // proxy. If a provider throws, the fields after it stay unassigned.
    injectMUpdateManager(instance, mUpdateManagerProvider.get());
    injectStatisticsManager(instance, statisticsManagerProvider.get());
    injectFirestoreProxyManager(instance, firestoreProxyManagerProvider.get());
  }

  /**
   * The field is assigned directly rather than through a setter method, so it must be visible from
   * this package.
   */
  public static void injectMUpdateManager(TorlerelApplication instance, UpdateManager mUpdateManager) {
    instance.mUpdateManager = mUpdateManager;
  }

  public static void injectStatisticsManager(TorlerelApplication instance,
      StatisticsManager statisticsManager) {
    instance.statisticsManager = statisticsManager;
  }

  public static void injectFirestoreProxyManager(TorlerelApplication instance,
      FirestoreProxyManager firestoreProxyManager) {
    instance.firestoreProxyManager = firestoreProxyManager;
  }
}
