/*
 * Gives a BestExpressInformationFragment its remote config object. injectMembers asks the held
 * Provider for a value and passes it to the static setter, which writes the fragment's
 * torlerelRemoteConfig field.
 */
package ru.torlerel.app.ui.fragments.bestexpress;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

public final class BestExpressInformationFragment_MembersInjector implements MembersInjector<BestExpressInformationFragment> {
  private final Provider<TorlerelRemoteConfig> torlerelRemoteConfigProvider;

  public BestExpressInformationFragment_MembersInjector(
      Provider<TorlerelRemoteConfig> torlerelRemoteConfigProvider) {
    this.torlerelRemoteConfigProvider = torlerelRemoteConfigProvider;
  }

  public static MembersInjector<BestExpressInformationFragment> create(
      Provider<TorlerelRemoteConfig> torlerelRemoteConfigProvider) {
    return new BestExpressInformationFragment_MembersInjector(torlerelRemoteConfigProvider);
  }

  @Override
  public void injectMembers(BestExpressInformationFragment instance) {
    injectTorlerelRemoteConfig(instance, torlerelRemoteConfigProvider.get());
  }

  /**
   * Plain field assignment with no null check, so a null config is stored as is, and a second call
   * replaces the earlier value.
   */
  public static void injectTorlerelRemoteConfig(BestExpressInformationFragment instance,
      TorlerelRemoteConfig torlerelRemoteConfig) {
    instance.torlerelRemoteConfig = torlerelRemoteConfig;
  }
}
