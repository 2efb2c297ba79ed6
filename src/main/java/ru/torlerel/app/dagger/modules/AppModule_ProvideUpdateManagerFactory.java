/*
 * Supplies an UpdateManager by passing a Context from its provider to
 * AppModule.provideUpdateManager. proxyProvideUpdateManager does the same for a Context the caller
 * already has. Both reject a null result with NullPointerException.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.update.UpdateManager;

public final class AppModule_ProvideUpdateManagerFactory implements Factory<UpdateManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideUpdateManagerFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UpdateManager get() {
    // The Context is fetched on every call and no manager is cached here, so any reuse depends on
    // the module or the component's scope.
    return Preconditions.checkNotNull(
        module.provideUpdateManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideUpdateManagerFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideUpdateManagerFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#provideUpdateManager(Context)}. */
  public static UpdateManager proxyProvideUpdateManager(AppModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideUpdateManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
