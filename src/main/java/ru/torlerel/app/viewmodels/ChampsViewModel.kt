/*
 * Supplies champ lists for one sport, live or not, limited by a time window. The view model
 * injects the API and builds a periodic live data whose requests read live, sportId and intTime.
 * It then sets the starting time without triggering a fetch. The factory lets the lifecycle
 * framework build it with these constructor arguments.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.api2.Champs2Response
import ru.torlerel.app.viewmodels.TimeSelectionViewModel.Time
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class ChampsViewModel(app: Application, val live: Boolean, val sportId: Long,
                      time: Time)
    : TimeSelectionViewModel<Champs2Response>(app) {
    override lateinit var data: BaseApiLiveData<Champs2Response>

    init {
        // Injection comes first because every request reads _api.
        TorlerelApplication.component.inject(this)
        data = ChampsLiveData()
        // Passing false sets the window without starting an update here.
        setTime(time, false)
    }

    /**
     * The view model fills both constructor slots, since it is both the ApiProvider and the
     * OnUpdateListener.
     */
    inner class ChampsLiveData : PeriodicApiLiveData<Champs2Response>(this@ChampsViewModel, this@ChampsViewModel) {
        init {
            if (live)
                // Live champs refresh with period 5000, and all others with 30000.
                updatePeriod = 5000
            else if (!live)
                updatePeriod = 30000
        }

        override fun makeRequest(): Champs2Response? =
                _api.call.getChamps(live, sportId, intTime)

    }

    class ChampsViewModelFactory(private val app: Application,
                                 private val live: Boolean,
                                 private val sportId: Long,
                                 private val time: Time)
        : ViewModelProvider.Factory {
        /**
         * Throws IllegalArgumentException for any class not assignable from ChampsViewModel.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ChampsViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ChampsViewModel(app, live, sportId, time) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
