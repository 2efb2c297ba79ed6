/*
 * Sets the config field of an UpdateManager from a stored Provider when Dagger injects members,
 * and the public static injectConfig lets other code assign the same field directly.
 */
package ru.torlerel.app.update;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

public final class UpdateManager_MembersInjector implements MembersInjector<UpdateManager> {
  private final Provider<TorlerelRemoteConfig> configProvider;

  public UpdateManager_MembersInjector(Provider<TorlerelRemoteConfig> configProvider) {
    this.configProvider = configProvider;
  }

  public static MembersInjector<UpdateManager> create(Provider<TorlerelRemoteConfig> configProvider) {
    return new UpdateManager_MembersInjector(configProvider);
  }

  @Override
  public void injectMembers(UpdateManager instance) {
    // The provider is read on every injectMembers call, not when the injector is built.
    injectConfig(instance, configProvider.get());
  }

  public static void injectConfig(UpdateManager instance, TorlerelRemoteConfig config) {
    instance.config = config;
  }
}
