/*
 * Supplies the app-scoped objects of the networking and account layer, each built once per
 * component under AppScope, so every consumer shares the same TorlerelApi, TorlerelAccountManager,
 * Reports and helpers. TorlerelApi is assembled from Generators, AuthHelper, BasketManager and
 * Reports, and TorlerelAccountManager and FavoriteHelper are then built on top of it. Context,
 * TorlerelRemoteConfig and ProxyProvider are not provided here, so the component using this module
 * has to bind them.
 */
package ru.torlerel.app.dagger.modules

import android.app.Application
import android.content.Context
import dagger.Module
import dagger.Provides
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.services.retrofit.generators.Generators
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.basket.BasketManager
import ru.torlerel.app.dagger.scopes.AppScope
import ru.torlerel.app.helpers.FavoriteHelper
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.update.UpdateManager
import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.reports.Reports
import ru.torlerel.app.utils.statistics.ProxyProvider

@Module
class AppModule {

	@AppScope
	@Provides
	fun provideGenerator(
		torlerelRemoteConfig: TorlerelRemoteConfig,
		reports: Reports,
	) = Generators(torlerelRemoteConfig, reports)

	@AppScope
	@Provides
	fun provideTorlerelApi(
		context: Context,
		authHelper: AuthHelper,
		remoteConfig: TorlerelRemoteConfig,
		proxyProvider: ProxyProvider,
		generator: Generators,
		reports: Reports,
		basketManager: BasketManager,
	): TorlerelApi {
		// TorlerelApi is built first, then a proxy listener is registered so later proxy changes move
		// its base URL.
		return TorlerelApi(context, authHelper, remoteConfig, proxyProvider, generator, basketManager, reports).apply {
			proxyProvider.setProxyListener(object : ProxyProvider.IProxyListener {
				override fun onProxyChanged(url: String) {
					updateBaseUrl(url)
				}
			})
		}
	}

	@AppScope
	@Provides
	fun provideAccountManager(context: Context, api: TorlerelApi): TorlerelAccountManager {
		// TorlerelApi and TorlerelAccountManager refer to each other, so the manager takes the api
		// in its constructor and is handed back to it through a setter after construction, which
		// avoids a dependency cycle that Dagger would reject.
		return TorlerelAccountManager(context, api).apply {
			api.setTorlerelAccountManager(this)
		}
	}

	@AppScope
	@Provides
	fun provideAuthHelper(context: Context) = AuthHelper(context)

	@AppScope
	@Provides
	fun provideBasketManager() = BasketManager()

	@AppScope
	@Provides
	fun provideFavoriteHelper(api: TorlerelApi) = FavoriteHelper(api)

	/**
	 * remoteConfig is requested but never used here; it still forces TorlerelRemoteConfig to be
	 * resolvable in this scope.
	 */
	@AppScope
	@Provides
	fun provideReports(context: Context, remoteConfig: TorlerelRemoteConfig, proxyProvider: ProxyProvider): Reports {
		// The cast needs the bound Context to be the Application instance; any other Context, such
		// as an Activity, throws ClassCastException when Reports is first requested.
		return Reports(context as Application).apply {
			// Passes each new proxy URL to Reports through onSetApiUrl.
			proxyProvider.setProxyListener(object : ProxyProvider.IProxyListener {
				override fun onProxyChanged(url: String) {
					onSetApiUrl(url)
				}
			})
		}
	}

	@AppScope
	@Provides
	fun provideUpdateManager(context: Context) = UpdateManager(context)
}
