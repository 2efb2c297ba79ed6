/*
 * Fills UserEditActivity.Step2Fragment from two providers during injectMembers. The API goes in
 * through BaseTorlerelFragment's static setter, then the account manager through this class's own
 * setter.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

/**
 * The API goes into the field inherited from BaseTorlerelFragment. accountManger is the only field
 * declared on Step2Fragment.
 */
public final class UserEditActivity_Step2Fragment_MembersInjector implements MembersInjector<UserEditActivity.Step2Fragment> {
  private final Provider<TorlerelApi> mApiProvider;

  /**
   * Supplies the TorlerelAccountManager that is written to accountManger.
   */
  private final Provider<TorlerelAccountManager> accountMangerProvider;

  public UserEditActivity_Step2Fragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> accountMangerProvider) {
    this.mApiProvider = mApiProvider;
    this.accountMangerProvider = accountMangerProvider;
  }

  public static MembersInjector<UserEditActivity.Step2Fragment> create(
      Provider<TorlerelApi> mApiProvider, Provider<TorlerelAccountManager> accountMangerProvider) {
    return new UserEditActivity_Step2Fragment_MembersInjector(mApiProvider, accountMangerProvider);
  }

  @Override
  public void injectMembers(UserEditActivity.Step2Fragment instance) {
    // Same order as RegistrationLoginFragment's injector: the inherited API first, then the
    // fragment's own field, each fetched with get() at injection time.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectAccountManger(instance, accountMangerProvider.get());
  }

  /**
   * Plain assignment with no null check.
   */
  public static void injectAccountManger(UserEditActivity.Step2Fragment instance,
      TorlerelAccountManager accountManger) {
    instance.accountManger = accountManger;
  }
}
