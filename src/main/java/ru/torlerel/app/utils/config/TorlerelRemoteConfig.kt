package ru.torlerel.app.utils.config

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.crashlytics.android.Crashlytics
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.Date
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask
import ru.torlerel.remoteconfig.IConfig

class TorlerelRemoteConfig : OnCompleteListener<Void>, LifecycleObserver {
    var firebaseRemoteConfig: FirebaseRemoteConfig
    private var timer: Timer? = null
    private val listeners: HashSet<ConfigFetchListener> = HashSet()
    private var lastUpdate = 0L
    private var login: String? = null
    private var urlIndex = 0
    private var urlCount = 1

    init {
        val settings = FirebaseRemoteConfigSettings
                .Builder()
                .setDeveloperModeEnabled(false)
                .build()
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        firebaseRemoteConfig.setConfigSettings(settings)
    }

    fun addConfigFetchListener(listener: ConfigFetchListener) {
        listeners.add(listener)
    }

    fun removeConfigFetchListener(listener: ConfigFetchListener) {
        listeners.remove(listener)
    }

    private fun getTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                Log.d("TEST", "UPDATE")
                update()
            }
        }
    }

    fun getTextConfig(): TextConfig {
        return TextConfigImpl(firebaseRemoteConfig)
    }

    fun getVideoConfig(): VideoConfig {
        return VideoConfigImpl(firebaseRemoteConfig)
    }

    fun getUpdateConfig(): UpdateConfig {
        return UpdateConfigImpl(firebaseRemoteConfig)
    }

    fun getApiConfig(): ApiConfig {
        return ApiConfigImpl(firebaseRemoteConfig)
    }

    fun getAct16Config(): Act16Config {
        return Act16ConfigImpl(firebaseRemoteConfig)
    }

    fun getUpdateIntervalConfig(): UpdateIntervalConfig {
        return UpdateIntervalConfigImpl(firebaseRemoteConfig)
    }

    fun getCaptchaHintConfig(): CaptchaHintConfig {
        return CaptchaHintConfigImpl(firebaseRemoteConfig)
    }

    fun getSupportChatConfig(): SupportChatConfig {
        return SupportChatConfigImpl(firebaseRemoteConfig)
    }

    fun getBlockConfig(): BlockConfig {
        return BlockConfigImpl(firebaseRemoteConfig)
    }

    fun getBetGamesConfig(): BetGamesConfig {
        return BetGamesConfigImpl(firebaseRemoteConfig)
    }

    fun getBestExpressConfig(): BestExpressConfig {
        return BestExpressConfigImpl(firebaseRemoteConfig)
    }

    fun getVflConfig(): VflConfig {
        return VflConfigImpl(firebaseRemoteConfig)
    }

    fun getCasinoConfig(): CasinoConfig {
        return CasinoConfigImpl(firebaseRemoteConfig)
    }

    fun getLiveGamesConfig(): LiveGamesConfig {
        return LiveGamesConfigImpl(firebaseRemoteConfig)
    }

    fun setDefaults() {
        val list: List<IConfig> = listOf(
                getTextConfig(),
                getVideoConfig(),
                getUpdateConfig(),
                getApiConfig(),
                getAct16Config(),
                getUpdateIntervalConfig(),
                getCaptchaHintConfig(),
                getSupportChatConfig(),
                getBlockConfig(),
                getBetGamesConfig(),
                getBestExpressConfig(),
                getVflConfig(),
                getCasinoConfig(),
                getLiveGamesConfig()
        )
        val defaults = LinkedHashMap<String, Any>()
        for (config in list) {
            defaults.putAll(config.getDefaults())
        }
        firebaseRemoteConfig.setDefaults(defaults)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun start() {
        stop()
        timer = Timer()
        val current = Date().time
        // first fetch waits only for what is left of the interval since the last successful one
        var startDelay = UPDATE_INTERVAL - (current - lastUpdate)
        if (startDelay < 0) {
            startDelay = 0
        }
        timer?.schedule(getTask(), startDelay, UPDATE_INTERVAL)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun stop() {
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    fun update() {
        firebaseRemoteConfig.fetch(60 * 10)
            .addOnCompleteListener(this)
    }

    override fun onComplete(task: Task<Void>) {
        Log.v("TEST", "ON COMPLETE")
        if (task.isSuccessful) {
            Log.d("TEST", "FETCH")
            firebaseRemoteConfig.activateFetched()
            for (listener in listeners) {
                listener.onConfigFetch(this)
            }
            lastUpdate = Date().time
        } else {
            task.exception?.let {
                Crashlytics.logException(it)
            }
        }
    }

    interface ConfigFetchListener {
        fun onConfigFetch(config: TorlerelRemoteConfig)
    }

    companion object {
        private var UPDATE_INTERVAL: Long = 15 * 60 * 1000
    }
}
