/*
 * Creates the single TorlerelRemoteConfig for each RemoteConfigScope, applying its defaults before
 * anything can read it.
 */
package ru.torlerel.app.dagger.modules

import android.content.Context
import dagger.Module
import dagger.Provides
import androidx.lifecycle.ProcessLifecycleOwner
import ru.torlerel.app.dagger.scopes.RemoteConfigScope
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

@Module
class RemoteConfigModule {
    @Provides @RemoteConfigScope
    fun provideRemoteConfig(context: Context): TorlerelRemoteConfig {
        return TorlerelRemoteConfig().apply {
            setDefaults()
            // Observes the process lifecycle, so it gets app-wide start and stop events rather
            // than those of one Activity.
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }
    }
}
