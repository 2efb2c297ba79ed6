/*
 * Wraps the Firebase Remote Config singleton, hands out typed config views over it, and refreshes
 * it on a timer while a lifecycle owner is started. ON_START schedules a Timer whose task calls
 * update, and the fetch result comes back to onComplete. On a successful fetch, onComplete
 * activates the fetched values, notifies the registered listeners and records the time. ON_STOP
 * cancels the timer, and the next start waits only for what remains of the interval. setDefaults
 * merges every view's fallback map into Firebase in one call.
 */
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
    /**
     * Non-null only between start and stop, and replaced with a new Timer on every start.
     */
    private var timer: Timer? = null
    /**
     * A HashSet, so the same listener added twice is held once, and notification order is
     * unspecified.
     */
    private val listeners: HashSet<ConfigFetchListener> = HashSet()
    /**
     * Epoch millis of the last successful fetch; 0 means none yet, which makes the first start
     * fire immediately.
     */
    private var lastUpdate = 0L
    private var login: String? = null
    private var urlIndex = 0
    private var urlCount = 1

    /**
     * With developer mode off, the client-side fetch throttling stays in effect.
     */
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

    /**
     * A new task is built for each schedule because a TimerTask cannot be scheduled twice; it runs
     * on the Timer's own background thread.
     */
    private fun getTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                Log.d("TEST", "UPDATE")
                update()
            }
        }
    }

    /**
     * Each getter builds a fresh, uncached view over the shared Firebase instance, so reads
     * reflect whatever values are currently active.
     */
    val textConfig: TextConfig get() {
        return TextConfigImpl(firebaseRemoteConfig)
    }

    val videoConfig: VideoConfig get() {
        return VideoConfigImpl(firebaseRemoteConfig)
    }

    val updateConfig: UpdateConfig get() {
        return UpdateConfigImpl(firebaseRemoteConfig)
    }

    val apiConfig: ApiConfig get() {
        return ApiConfigImpl(firebaseRemoteConfig)
    }

    val act16Config: Act16Config get() {
        return Act16ConfigImpl(firebaseRemoteConfig)
    }

    val updateIntervalConfig: UpdateIntervalConfig get() {
        return UpdateIntervalConfigImpl(firebaseRemoteConfig)
    }

    val captchaHintConfig: CaptchaHintConfig get() {
        return CaptchaHintConfigImpl(firebaseRemoteConfig)
    }

    val supportChatConfig: SupportChatConfig get() {
        return SupportChatConfigImpl(firebaseRemoteConfig)
    }

    val blockConfig: BlockConfig get() {
        return BlockConfigImpl(firebaseRemoteConfig)
    }

    val betGamesConfig: BetGamesConfig get() {
        return BetGamesConfigImpl(firebaseRemoteConfig)
    }

    val bestExpressConfig: BestExpressConfig get() {
        return BestExpressConfigImpl(firebaseRemoteConfig)
    }

    val vflConfig: VflConfig get() {
        return VflConfigImpl(firebaseRemoteConfig)
    }

    val casinoConfig: CasinoConfig get() {
        return CasinoConfigImpl(firebaseRemoteConfig)
    }

    val liveGamesConfig: LiveGamesConfig get() {
        return LiveGamesConfigImpl(firebaseRemoteConfig)
    }

    fun setDefaults() {
        val list: List<IConfig> = listOf(
                textConfig,
                videoConfig,
                updateConfig,
                apiConfig,
                act16Config,
                updateIntervalConfig,
                captchaHintConfig,
                supportChatConfig,
                blockConfig,
                betGamesConfig,
                bestExpressConfig,
                vflConfig,
                casinoConfig,
                liveGamesConfig
        )
        // putAll replaces values, so on a key collision the later view in the list wins; the empty
        // map from the text view adds nothing.
        val defaults = LinkedHashMap<String, Any>()
        for (config in list) {
            defaults.putAll(config.getDefaults())
        }
        firebaseRemoteConfig.setDefaults(defaults)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun start() {
        // Stopping first ensures a repeated ON_START never leaves two timers running.
        stop()
        timer = Timer()
        val current = Date().time
        // first fetch waits only for what is left of the interval since the last successful one
        var startDelay = UPDATE_INTERVAL - (current - lastUpdate)
        // Example: last success 300000 ms ago gives 900000 - 300000 = 600000 ms delay; with
        // lastUpdate 0 the difference is hugely negative and clamps to 0.
        if (startDelay < 0) {
            startDelay = 0
        }
        // After the first run the task repeats every UPDATE_INTERVAL, measured from the previous
        // run's start with fixed delay.
        timer?.schedule(getTask(), startDelay, UPDATE_INTERVAL)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun stop() {
        // cancel discards pending runs, purge clears them from the queue, and nulling the field
        // marks that no timer exists.
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    fun update() {
        // With a 600-second cache expiration, Firebase serves cached values if its last fetch is
        // under ten minutes old; the result is delivered to onComplete.
        firebaseRemoteConfig.fetch(60 * 10)
            .addOnCompleteListener(this)
    }

    /**
     * A failure is sent to Crashlytics and leaves lastUpdate unchanged, so the next start still
     * schedules the first fetch within the interval.
     */
    override fun onComplete(task: Task<Void>) {
        Log.v("TEST", "ON COMPLETE")
        if (task.isSuccessful) {
            Log.d("TEST", "FETCH")
            // Fetched values stay invisible to the getters until they are activated, which is why
            // listeners are notified only after this call.
            firebaseRemoteConfig.activateFetched()
            for (listener in listeners) {
                listener.onConfigFetch(this)
            }
            // The time is stamped after the listeners return, so it marks the end of the
            // notification.
            lastUpdate = Date().time
        } else {
            task.exception?.let {
                Crashlytics.logException(it)
            }
        }
    }

    /**
     * Called once per successful fetch with this instance, so implementers can read fresh views
     * from it.
     */
    interface ConfigFetchListener {
        fun onConfigFetch(config: TorlerelRemoteConfig)
    }

    companion object {
        /**
         * 15 × 60 × 1000 = 900000 ms, used both as the repeat period and to compute the first
         * delay.
         */
        private var UPDATE_INTERVAL: Long = 15 * 60 * 1000
    }
}
