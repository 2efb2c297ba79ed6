/*
 * Fills a MessageDialogFragment's api and remote config fields from two providers, writing api
 * first and config second. Values are fetched on each injectMembers call, so the same fragment
 * injected twice gets whatever the providers hand out the second time, which may or may not be the
 * same objects.
 */
package ru.torlerel.app.ui.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

public final class MessageDialogFragment_MembersInjector implements MembersInjector<MessageDialogFragment> {
  private final Provider<TorlerelApi> apiProvider;

  private final Provider<TorlerelRemoteConfig> configProvider;

  public MessageDialogFragment_MembersInjector(Provider<TorlerelApi> apiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<MessageDialogFragment> create(Provider<TorlerelApi> apiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    return new MessageDialogFragment_MembersInjector(apiProvider, configProvider);
  }

  @Override
  public void injectMembers(MessageDialogFragment instance) {
    injectApi(instance, apiProvider.get());
    injectConfig(instance, configProvider.get());
  }

  public static void injectApi(MessageDialogFragment instance, TorlerelApi api) {
    instance.api = api;
  }

  public static void injectConfig(MessageDialogFragment instance, TorlerelRemoteConfig config) {
    // Assigns the field directly, so the fragment's config field must be reachable from this class
    // in the same package.
    instance.config = config;
  }
}
