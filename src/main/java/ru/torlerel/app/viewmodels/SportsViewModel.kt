/*
 * Supplies the sports list as periodically refreshed live data, fetched by getSports with the live
 * flag and intTime, which this class does not declare. The live flag also fixes the refresh period
 * when SportsLiveData is built.
 */
package ru.torlerel.app.viewmodels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.api2.Sports2Response
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class SportsViewModel(app: Application, val live: Boolean) : TimeSelectionViewModel<Sports2Response>(app) {
    final override var data: BaseApiLiveData<Sports2Response>
    inner class SportsLiveData() : PeriodicApiLiveData<Sports2Response>(this@SportsViewModel, this@SportsViewModel) {
        override fun makeRequest(): Sports2Response? {
            return _api.call.getSports(live, intTime)
        }

        init {
            // Live lists use period 5 * 1000 = 5000, all others 30 * 1000 = 30000.
            if (live) updatePeriod = 5 * 1000.toLong() else if (!live) updatePeriod = 30 * 1000.toLong()
        }
    }

    class SportsViewModelFactory(private val app: Application, private val live: Boolean) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(SportsViewModel::class.java)) {
                return SportsViewModel(app, live) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }

    }

    init {
        // Injection runs before SportsLiveData is built and assigned to the abstract data
        // property.
        TorlerelApplication.component.inject(this)
        data = SportsLiveData()
    }
}
