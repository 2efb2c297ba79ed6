/*
 * Builds the proxy objects within RemoteConfigScope. FirestoreProxyManager is created from Context
 * and TorlerelRemoteConfig, and ProxyProvider then combines it with the same config and the
 * StatisticsManager from the included StatisticsModule. Context is not provided here, so the
 * component has to bind it.
 */
package ru.torlerel.app.dagger.modules

import android.content.Context
import dagger.Module
import dagger.Provides
import ru.torlerel.app.dagger.scopes.RemoteConfigScope
import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.statistics.FirestoreProxyManager
import ru.torlerel.app.utils.statistics.ProxyProvider
import ru.torlerel.app.utils.statistics.StatisticsManager

@Module(includes = [RemoteConfigModule::class, StatisticsModule::class])
class ProxyModule {

    /**
     * Scoped to RemoteConfigScope, so it shares lifetime with the TorlerelRemoteConfig it reads.
     */
    @Provides @RemoteConfigScope
    fun provideFirestoreProxyManager(
        context: Context,
        config: TorlerelRemoteConfig
    ): FirestoreProxyManager {
        return FirestoreProxyManager(context, config)
    }

    /**
     * Takes the FirestoreProxyManager from provideFirestoreProxyManager, so Dagger builds that
     * manager before the ProxyProvider.
     */
    @Provides @RemoteConfigScope
    fun provideProxyProvider(
        context: Context,
        config: TorlerelRemoteConfig,
        manager: StatisticsManager,
        proxyManager: FirestoreProxyManager
    ): ProxyProvider {
        return ProxyProvider(context, config, manager, proxyManager)
    }
}
