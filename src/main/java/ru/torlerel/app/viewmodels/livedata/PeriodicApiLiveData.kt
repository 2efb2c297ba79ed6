/*
 * Repeats update on a background timer while the LiveData has active observers, first at once and
 * then every updatePeriod milliseconds.
 */
package ru.torlerel.app.viewmodels.livedata

import java.util.Timer
import java.util.TimerTask

abstract class PeriodicApiLiveData<T>(provider: BaseApiLiveData.ApiProvider, listener: OnUpdateListener?): BaseApiLiveData<T>(provider, listener) {
    /**
     * A change takes effect only on the next activation, because the timer is scheduled in
     * onActive.
     */
    protected var updatePeriod = 5000L
    private var timer: Timer? = null

    override fun onActive() {
        timer = Timer("update_timer")
        timer?.schedule(UpdateTask(),0, updatePeriod)
    }

    override fun onInactive() {
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    inner class UpdateTask(): TimerTask() {
        override fun run() {
            update()
        }

    }
}
