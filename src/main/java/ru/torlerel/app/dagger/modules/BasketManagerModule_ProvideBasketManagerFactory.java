/*
 * Supplies a BasketManager from BasketManagerModule.provideBasketManager, which takes no
 * arguments, so only the module is held. It mirrors the AppModule basket factory; the component's
 * wiring picks which module's method runs.
 */
package ru.torlerel.app.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.torlerel.app.controllers.basket.BasketManager;

public final class BasketManagerModule_ProvideBasketManagerFactory implements Factory<BasketManager> {
  private final BasketManagerModule module;

  public BasketManagerModule_ProvideBasketManagerFactory(BasketManagerModule module) {
    this.module = module;
  }

  @Override
  public BasketManager get() {
    // Every call asks the module again, and a null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideBasketManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BasketManagerModule_ProvideBasketManagerFactory create(
      BasketManagerModule module) {
    return new BasketManagerModule_ProvideBasketManagerFactory(module);
  }

  /** Proxies {@link BasketManagerModule#provideBasketManager()}. */
  public static BasketManager proxyProvideBasketManager(BasketManagerModule instance) {
    // Applies the same check for a caller that already holds the module.
    return Preconditions.checkNotNull(
        instance.provideBasketManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
