package ru.torlerel.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.work.Configuration
import androidx.work.WorkManager

import javax.inject.Inject

import ru.torlerel.app.dagger.AppComponent
import ru.torlerel.app.dagger.DaggerContextComponent
import ru.torlerel.app.dagger.RemoteConfigComponent
import ru.torlerel.app.dagger.modules.AppModule
import ru.torlerel.app.dagger.modules.ContextModule
import ru.torlerel.app.dagger.modules.RemoteConfigModule
import ru.torlerel.app.database.HelperFactory
import ru.torlerel.app.services.FirebaseRegistrationWork
import ru.torlerel.app.services.MyFirebaseMessagingService
import ru.torlerel.app.update.UpdateManager
import ru.torlerel.app.utils.statistics.FirestoreProxyManager
import ru.torlerel.app.utils.statistics.StatisticsManager

/**
 * Builds the Dagger graph before anything resolves from it, then starts the work no screen starts:
 * the database, WorkManager, the update check, the proxy topic, the notification channel and the
 * push token registration.
 */
class TorlerelApplication : Application() {

    @Inject lateinit var mUpdateManager: UpdateManager
    @Inject lateinit var statisticsManager: StatisticsManager
    @Inject lateinit var firestoreProxyManager: FirestoreProxyManager

    override fun onCreate() {
        super.onCreate()
        // The database helper is set first, before anything in the graph is built or injected.
        HelperFactory.setHelper(this)
        // WorkManager is initialized by hand with a default configuration. A second initialization
        // throws, so its automatic initializer must stay off.
        WorkManager.initialize(this, Configuration.Builder().build())

        // plusRemoteConfigModule makes new remote config, proxy and statistics instances on each
        // call, so it is called once and kept.
        remoteConfigComponent = DaggerContextComponent.builder()
            .contextModule(ContextModule(this))
            .build()
            .plusRemoteConfigModule(RemoteConfigModule())
        component = remoteConfigComponent.plusAppModule(AppModule())
        // The fields above are read only after this line, and it has to follow the component
        // assignment.
        component.inject(this)

        // Notification channels exist only from API 26. Creating the channel with the same id on
        // every start is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(MyFirebaseMessagingService.NOTIFICATION_CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT))
        }
        mUpdateManager.start()
        firestoreProxyManager.subscribeToProxyOnStart()
        if (FirebaseRegistrationWork.needSendToken(this)) FirebaseRegistrationWork.startRegistration(this)
    }

    companion object {
        /**
         * This is set only in onCreate. Reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var remoteConfigComponent: RemoteConfigComponent
            private set

        /**
         * The property getter would also compile to getComponent() and clash with the function
         * below, so it is renamed for the JVM.
         */
        @get:JvmName("appComponent")
        lateinit var component: AppComponent
            private set

        fun getComponent(): AppComponent = component
    }
}
