/*
 * Loads the sports list and the championships of one chosen sport, passing the `live` flag to
 * every request and refreshing both periodically. The sports response is turned into the list in
 * sportsData. That list feeds sportNameLiveData, which picks the first sport when none is chosen
 * and publishes the chosen sport's name. setSportId stores the id and then refreshes champsData,
 * whose request is skipped until an id exists.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.torlerel.app.api.response.api2.Champs2Response
import ru.torlerel.app.api.response.api2.Sports2Response
import ru.torlerel.app.viewmodels.base.ApiViewModel
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class LineViewModel(app: Application, val live: Boolean) : ApiViewModel(app) {

    inner class SportsLiveData : PeriodicApiLiveData<Sports2Response>(this@LineViewModel, null) {
        init {
            updatePeriod = 30000
        }

        override fun makeRequest(): Sports2Response? {
            return _api.call.getSports(live)
        }
    }

    inner class ChampsLiveData : PeriodicApiLiveData<Champs2Response>(this@LineViewModel, null) {
        init {
            updatePeriod = 30000
        }

        override fun makeRequest(): Champs2Response? {
            // While no sport is chosen, the request returns null without calling the API.
            val id = _sportId ?: return null
            return _api.call.getChamps(live, id)
        }
    }

    private var _sportId: Long? = null

    private var _sportName: String? = null

    var _sportsData: BaseApiLiveData<Sports2Response> = SportsLiveData()
    var champsData: BaseApiLiveData<Champs2Response> = ChampsLiveData()

    //Преобразуем ответ API в arrayList спортов
    var sportsData: LiveData<ArrayList<Sports2Response.SportItem>> =
        Transformations.switchMap(_sportsData) { res ->
            MutableLiveData<ArrayList<Sports2Response.SportItem>>().apply {
                // A null response or null data becomes an empty list, so subscribers never receive
                // null.
                value = res?.data ?: ArrayList()
            }
        }

    //Меняем название спорта когда меняется arrayList спортов
    var sportNameLiveData: LiveData<String?> =
        Transformations.switchMap(sportsData) { res ->
            MutableLiveData<String?>().apply {
                // Defaults to the first sport once a list arrives. For ids [5, 7] with nothing
                // chosen, 5 is chosen and champs are refreshed. An empty list leaves the id null.
                if (_sportId == null) {
                    setSportId(res?.firstOrNull()?.id)
                }
                // The name is resolved again on every list change, so it becomes null if the
                // chosen id is no longer in the list.
                _sportName = res?.firstOrNull { it.id == _sportId }?.name
                value = _sportName
            }
        }

    fun setSportId(sport_id: Long?) {
        // The id is stored before champsData.update() because ChampsLiveData.makeRequest reads it.
        _sportId = sport_id
        _sportName = sportsData.value?.firstOrNull { it.id == _sportId }?.name
        champsData.update()
    }

    val sportId: Long
        get() = _sportId!!.toLong()
    val sportName: String?
        get() = _sportName

    class LineViewModelFactory(private val app: Application, private val live: Boolean) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(LineViewModel::class.java)) {
                return LineViewModel(app, live) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
