/*
 * Provides one UpdateManager per Singleton component, built from the Context that the included
 * ContextModule binds.
 */
package ru.torlerel.app.dagger.modules

import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import ru.torlerel.app.update.UpdateManager

@Module(includes = [ContextModule::class])
class UpdateManagerModule {
    @Provides @Singleton
    fun provideUpdateManager(context: Context): UpdateManager {
        return UpdateManager(context)
    }
}
