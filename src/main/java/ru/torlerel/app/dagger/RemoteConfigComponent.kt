/*
 * Middle layer of the injection graph, created from ContextComponent, adding remote-config, proxy
 * and statistics bindings under RemoteConfigScope.
 */
package ru.torlerel.app.dagger

import dagger.Subcomponent

import ru.torlerel.app.dagger.modules.AppModule
import ru.torlerel.app.dagger.modules.ProxyModule
import ru.torlerel.app.dagger.modules.RemoteConfigModule
import ru.torlerel.app.dagger.modules.StatisticsModule
import ru.torlerel.app.dagger.scopes.RemoteConfigScope
import ru.torlerel.app.ui.activities.SplashScreenActivity

@RemoteConfigScope
@Subcomponent(
    modules = [
        RemoteConfigModule::class,
        ProxyModule::class,
        StatisticsModule::class
    ]
)
interface RemoteConfigComponent {
    /**
     * Each call builds a new AppComponent with its own AppScope instances, backed by this
     * component's bindings.
     */
    fun plusAppModule(appModule: AppModule): AppComponent
    fun inject(activity: SplashScreenActivity)
}
