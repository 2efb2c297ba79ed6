/*
 * Dagger members injector that fills AskAuthActivity's authHelper and api fields from two
 * providers, auth helper first, asking each provider once per injectMembers call. It sets no other
 * fields of the activity.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.helpers.askHelper.AuthHelper;

public final class AskAuthActivity_MembersInjector implements MembersInjector<AskAuthActivity> {
  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<TorlerelApi> apiProvider;

  public AskAuthActivity_MembersInjector(Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider) {
    this.authHelperProvider = authHelperProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<AskAuthActivity> create(Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider) {
    return new AskAuthActivity_MembersInjector(authHelperProvider, apiProvider);
  }

  @Override
  public void injectMembers(AskAuthActivity instance) {
    injectAuthHelper(instance, authHelperProvider.get());
    injectApi(instance, apiProvider.get());
  }

  /**
   * Direct field assignment; the field must be reachable from this package, and a null argument is
   * stored as is.
   */
  public static void injectAuthHelper(AskAuthActivity instance, AuthHelper authHelper) {
    instance.authHelper = authHelper;
  }

  public static void injectApi(AskAuthActivity instance, TorlerelApi api) {
    instance.api = api;
  }
}
