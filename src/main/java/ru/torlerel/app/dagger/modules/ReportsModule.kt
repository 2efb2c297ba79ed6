/*
 * Provides a Singleton Reports for the Application and subscribes it to ProxyProvider, so each
 * proxy URL change reaches Reports through onSetApiUrl.
 */
package ru.torlerel.app.dagger.modules

import android.app.Application
import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import ru.torlerel.app.utils.reports.Reports
import ru.torlerel.app.utils.statistics.ProxyProvider

@Module(includes = [ContextModule::class, ProxyModule::class])
class ReportsModule {

    @Provides @Singleton
    fun provideReports(
        context: Context,
        proxyProvider: ProxyProvider
    ): Reports {
        // The cast throws ClassCastException unless ContextModule was given the Application.
        return Reports(context as Application).apply {
            proxyProvider.setProxyListener(object : ProxyProvider.IProxyListener {
                override fun onProxyChanged(url: String) {
                    onSetApiUrl(url)
                }
            })
        }
    }
}
