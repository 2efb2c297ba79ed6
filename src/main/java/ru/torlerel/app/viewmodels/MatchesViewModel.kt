/*
 * Supplies the list of matches for one sport and championship, either live or not, through a live
 * data object that repeats its request on a timer. The live flag picks the refresh period once,
 * when that object is built: 5000 when live and 30000 otherwise. The nested factory lets a
 * ViewModelProvider create the view model with the flag and both ids.
 */
package ru.torlerel.app.viewmodels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import ru.torlerel.app.api.response.api2.Matches2Response
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class MatchesViewModel(app: Application,
                       val live: Boolean,
                       val sportId: Long,
                       val champId: Long): BaseApiViewModel<Matches2Response>(app) {

    /**
     * Built while the view model is constructed, so the inner class reads the constructor values
     * live, sportId and champId, which are already set at that point.
     */
    override var data: BaseApiLiveData<Matches2Response> = MatchesLiveData()

    inner class MatchesLiveData : PeriodicApiLiveData<Matches2Response>(this@MatchesViewModel, this@MatchesViewModel) {
        init {
            // live matches are refreshed more often than the line
            if (live)
                // The live period is six times shorter than the 30000 used otherwise.
                updatePeriod = 5000
            else
                if (!live)
                    updatePeriod = 30000
        }
        override fun makeRequest(): Matches2Response? {
            // Each periodic refresh sends the same three values that were fixed when the view
            // model was created.
            return _api.call.getMatches(live, sportId, champId)
        }
    }


    class MatchesViewModelFactory(private val app: Application,
                                  private val live: Boolean,
                                  private val sportId: Long,
                                  private val champId: Long
                                ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Also matches when a supertype of MatchesViewModel is requested; any other class
            // throws.
            if (modelClass.isAssignableFrom(MatchesViewModel::class.java))
                return MatchesViewModel(app, live, sportId, champId) as T
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
