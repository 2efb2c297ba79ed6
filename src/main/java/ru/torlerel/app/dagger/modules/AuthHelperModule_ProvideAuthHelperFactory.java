/*
 * Supplies an AuthHelper from AuthHelperModule rather than AppModule, with the same shape: a
 * Context goes in and a helper comes out. Whichever factory a component wires in decides which
 * module's provideAuthHelper runs. get() takes the Context from its provider each time, while
 * proxyProvideAuthHelper accepts one directly.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.helpers.askHelper.AuthHelper;

public final class AuthHelperModule_ProvideAuthHelperFactory implements Factory<AuthHelper> {
  private final AuthHelperModule module;

  private final Provider<Context> contextProvider;

  public AuthHelperModule_ProvideAuthHelperFactory(
      AuthHelperModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthHelper get() {
    // A null helper from the module throws NullPointerException here instead of reaching the
    // caller.
    return Preconditions.checkNotNull(
        module.provideAuthHelper(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuthHelperModule_ProvideAuthHelperFactory create(
      AuthHelperModule module, Provider<Context> contextProvider) {
    return new AuthHelperModule_ProvideAuthHelperFactory(module, contextProvider);
  }

  /** Proxies {@link AuthHelperModule#provideAuthHelper(Context)}. */
  public static AuthHelper proxyProvideAuthHelper(AuthHelperModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideAuthHelper(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
