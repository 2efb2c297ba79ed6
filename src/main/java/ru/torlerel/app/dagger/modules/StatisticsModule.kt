/*
 * Creates one StatisticsManager per RemoteConfigScope from the Context and from the
 * TorlerelRemoteConfig supplied by the included RemoteConfigModule, so it shares that config's
 * lifetime.
 */
package ru.torlerel.app.dagger.modules

import android.content.Context
import dagger.Module
import dagger.Provides
import ru.torlerel.app.dagger.scopes.RemoteConfigScope
import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.statistics.StatisticsManager

@Module(includes = [RemoteConfigModule::class])
class StatisticsModule {
    @Provides @RemoteConfigScope
    fun provideStatisticsManager(context: Context, config: TorlerelRemoteConfig): StatisticsManager {
        return StatisticsManager(context, config)
    }
}
