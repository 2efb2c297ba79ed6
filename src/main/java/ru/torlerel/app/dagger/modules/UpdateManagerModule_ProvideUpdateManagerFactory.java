/*
 * Produces UpdateManager instances for the dependency graph by resolving a Context and calling
 * UpdateManagerModule.provideUpdateManager once per get() call. A null from the module is rejected
 * with a NullPointerException carrying a fixed message.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.update.UpdateManager;

public final class UpdateManagerModule_ProvideUpdateManagerFactory implements Factory<UpdateManager> {
  private final UpdateManagerModule module;

  private final Provider<Context> contextProvider;

  public UpdateManagerModule_ProvideUpdateManagerFactory(
      UpdateManagerModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UpdateManager get() {
    // The Context is looked up at call time, not at construction, so building the factory resolves
    // nothing.
    return Preconditions.checkNotNull(
        module.provideUpdateManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UpdateManagerModule_ProvideUpdateManagerFactory create(
      UpdateManagerModule module, Provider<Context> contextProvider) {
    return new UpdateManagerModule_ProvideUpdateManagerFactory(module, contextProvider);
  }

  /**
   * Same module call and null check as get(), for a caller that already holds a Context.
   */
  public static UpdateManager proxyProvideUpdateManager(UpdateManagerModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideUpdateManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
