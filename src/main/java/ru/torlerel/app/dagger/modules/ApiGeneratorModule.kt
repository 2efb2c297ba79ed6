package ru.torlerel.app.dagger.modules

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import ru.torlerel.app.api.services.retrofit.generators.Generators
import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.reports.Reports

/**
 * Includes RemoteConfigModule so the TorlerelRemoteConfig dependency of Generators can be resolved in
 * any component using this module.
 */
@Module(includes = [RemoteConfigModule::class])
class ApiGeneratorModule {
    @Provides @Singleton
    fun provideGenerator(
        torlerelRemoteConfig: TorlerelRemoteConfig,
        reports: Reports,
    ) = Generators(torlerelRemoteConfig, reports)
}
