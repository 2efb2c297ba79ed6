/*
 * Loads a paged bet history from the API, merges the pages into one growing list, and sends
 * cash-out and act16 requests. A HistoryLiveData fetches using the current filter and offset. The
 * mediator _data appends unseen items and moves offset on after each reply with data. It sets
 * loadEnd when an error-free reply reports zero items. update resets offset, loadEnd and the list
 * before reloading, while loadMore only asks for the next fetch. Action coroutines run on Main
 * with the network call on IO, toggle wait around it, report through error, then reload, and
 * onCleared cancels them through the shared job.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.ui.adapters.HistoryAdapter
import ru.torlerel.app.viewmodels.livedata.ApiError
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData

class HistoryViewModel(app: Application) : BaseApiViewModel<History2Response>(app), HistoryAdapter.IAct16Action, CoroutineScope {
    // one job for all launched coroutines so onCleared can cancel them
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    var wait: MutableLiveData<Boolean>
    var filter: MutableLiveData<FilterType>
    final override var data: BaseApiLiveData<History2Response>
    var _data: MediatorLiveData<ArrayList<History2Response.HistoryBetItem>>
    internal var loadEnd = false

    init {
        TorlerelApplication.component.inject(this)
        wait = MutableLiveData()
        filter = MutableLiveData<FilterType>().apply { value = FilterType() }
        data = HistoryLiveData()
        _data = MediatorLiveData<ArrayList<History2Response.HistoryBetItem>>().apply {
            // Only copies the new filter into the loader and does not fetch, so the setters below
            // call update themselves.
            addSource(filter){
                if(it != null)
                    (data as HistoryLiveData).filter = it
            }
            addSource(data) { d ->
                val r = value ?: ArrayList<History2Response.HistoryBetItem>()
                val err_code = d?.error?.err_code
                val count = d?.data?.count
                // A successful reply with count 0 blocks loadMore until update clears the flag; a
                // null count falls to the else branch, re-posting the list unchanged without
                // moving offset.
                if(count == 0 && err_code == 0)
                    loadEnd = true
                else {
                    d?.data?.bet_list?.forEach {
                        // Duplicates are found with contains, so an item already shown is skipped
                        // and keeps its expanded state; only new items are reset to collapsed.
                        if (!r.contains(it)) {
                            it.expanded = false
                            r.add(it)
                        }
                    }
                    value = r
                    with(data as HistoryLiveData) {
                        // Offset rises by one per reply that carries data, not by the number of
                        // items: after two pages it is 2 however many bets they held.
                        if (d?.data != null)
                            offset += 1
                    }
                }
            }
        }
    }

    fun loadMore(){
        if(!loadEnd) {
            super.update()
        }
    }

    override fun update() {
        (data as HistoryLiveData).offset = 0
        loadEnd = false
        // Clearing here also drops duplicates that would otherwise survive a reload from offset 0.
        _data.value = null
        super.update()
    }

    inner class HistoryLiveData : BaseApiLiveData<History2Response>(this@HistoryViewModel, this@HistoryViewModel) {
        var offset: Int = 0
        var filter = FilterType()

        override fun makeRequest(): History2Response? {
            return _api.call.getHistory(createFilter(), offset)
        }

        fun createFilter() : String {
            val filters = listOf(filter.calculated, filter.not_calculated, filter.won, filter.lost)
            // Flags are joined in the order calculated, not_calculated, won, lost; the defaults
            // give "0111".
            return filters.map { if(it) "1" else "0" }.reduce { acc, b -> acc + b }
        }

        override fun onActive() {
            super.onActive()
            update()
        }
    }

    fun cashOut(id: Int, amount: String) {
        launch {
            wait.value = true
            val response = async(Dispatchers.IO) {
                api.call.cashout(id, amount)
            }.await()
            wait.value = false
            // The code is nullable, and null also differs from 0, so a missing reply or error
            // block is reported as an error with a null code.
            response?.error?.err_code.apply {
                if (this != 0) {
                    error.value = ApiError(
                        code = this,
                        message = response?.error?.err_desc
                    )
                } else {
                    error.value = ApiError(
                        resource = R.string.cashout_accepted
                    )
                }
            }
            // Reloads whatever the outcome, so the list shows the bet's new state from the first
            // page.
            update()
        }
    }

    override fun onAct16Join(cid: Long) {
        launch {
            wait.value = true
            val response = async(Dispatchers.IO) {
                api.call.act16Join(cid)
            }.await()
            wait.value = false
            response?.error?.err_code.apply {
                if (this != 0) {
                    error.value = ApiError(
                        code = this,
                        message = response?.error?.err_desc
                    )
                } else {
                    error.value = ApiError(
                        resource = R.string.stake_accepted
                    )
                }
            }
            update()
        }
    }

    override fun onAct16Add(cid: Long) {
        launch {
            wait.value = true
            val response = async(Dispatchers.IO) {
                api.call.act16Add(cid)
            }.await()
            wait.value = false
            // Unlike the other two actions, the message shown comes from the reply's data rather
            // than a string resource.
            showError(response).noError {
                error.value = ApiError(
                    code = response?.error?.err_code,
                    message = response?.data?.message
                )
            }
            update()
        }
    }

    class FilterType {
        // завершенные
        var calculated: Boolean = false
        // незавершенные
        var not_calculated: Boolean = true
        // выигранные
        var won: Boolean = true
        // проигранные
        var lost: Boolean = true
    }

    class HistoryViewModelFactory(private val app: Application) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(HistoryViewModel::class.java))
                // The unchecked cast holds because the class check above passed.
                return HistoryViewModel(app) as T
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    fun setFilterNotCalculated(value: Boolean) {
        filter.value!!.not_calculated = value
        // Mutating fields alone notifies no observer, so the same object is set again to re-emit
        // it; the `!!` above throws if the filter value was ever set to null.
        filter.apply { this.value = this.value }
        update()
    }

    fun setFilterWon(value: Boolean) {
        filter.value!!.won = value
        filter.apply { this.value = this.value }
        update()
    }

    fun setFilterLost(value: Boolean) {
        filter.value!!.lost = value
        filter.apply { this.value = this.value }
        update()
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the context cancels job, stopping any action coroutine still waiting on its
        // network call.
        coroutineContext.cancel()
    }
}
