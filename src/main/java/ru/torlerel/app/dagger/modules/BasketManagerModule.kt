/*
 * Provides one BasketManager per Singleton component, built with no dependencies, so every
 * injection site gets the same instance.
 */
package ru.torlerel.app.dagger.modules

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import ru.torlerel.app.controllers.basket.BasketManager

@Module
class BasketManagerModule {
    @Provides @Singleton
    fun provideBasketManager(): BasketManager {
        return BasketManager()
    }
}
