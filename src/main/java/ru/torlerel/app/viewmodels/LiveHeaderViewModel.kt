/*
 * Polls a slice of matches for the chosen sport and the sports list for the `live` flag, each on
 * its own period, and acts as the listener for SliceAdapter rows. The sports response is sorted
 * with OrderComparator and feeds sportNameLiveData, which picks the first sport when none is
 * chosen. setSportId then fetches the slice again for the new id. Match clicks are posted to
 * startStakes. Stake clicks open a stake dialog or the login flow, depending on login state. Star
 * clicks toggle a favourite and refetch the slice. Injection in init fills favoriteHelper while
 * the object is constructed.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.math.BigDecimal
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.api.response.api2.Sports2Response
import ru.torlerel.app.api.response.api2.common.Stake2
import ru.torlerel.app.controllers.account.data.getSuitable
import ru.torlerel.app.helpers.FavoriteHelper
import ru.torlerel.app.helpers.OrderComparator
import ru.torlerel.app.ui.adapters.SliceAdapter
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class LiveHeaderViewModel(app: Application, val live: Boolean) : BaseAddStakeViewModel<Slice2Response>(app),
    SliceAdapter.SliceAdapterListener {

    inner class SliceLiveData : PeriodicApiLiveData<Slice2Response>(this@LiveHeaderViewModel, null) {
        init {
            // The slice refreshes more often than the sports list: 5_000 here against 10_000
            // below.
            updatePeriod = 5_000
        }

        override fun makeRequest(): Slice2Response? {
            // _sportId may still be null here, before the sports list has picked a default.
            return _api.call.getSlice2(_sportId)
        }
    }

    inner class SportsLiveData : PeriodicApiLiveData<Sports2Response>(this@LiveHeaderViewModel, null) {
        init {
            updatePeriod = 10_000
        }

        override fun makeRequest(): Sports2Response? {
            return _api.call.getSports(live)
        }
    }

    init {
        TorlerelApplication.component.inject(this)
    }

    override var data: BaseApiLiveData<Slice2Response> = SliceLiveData()

    private var _sportId: Long? = null

    private var _sportName: String? = null

    var _sportsData: BaseApiLiveData<Sports2Response> = SportsLiveData()

    //Преобразуем ответ API в arrayList спортов
    var sportsData: LiveData<ArrayList<Sports2Response.SportItem>> =
        Transformations.switchMap(_sportsData) { res ->
            _api.updateVideo() //обновляем наличие видео
            MutableLiveData<ArrayList<Sports2Response.SportItem>>().apply {
                // sortWith reorders the response's own list in place, so the stored response is
                // sorted too, not just the published value.
                res?.data?.sortWith(OrderComparator())
                value = res?.data ?: ArrayList()
            }
        }

    /**
     * Filled with postValue, so clicks may arrive from any thread. Each ClickMatch carries sid, id
     * and startVideo unchanged.
     */
    val startStakes = MutableLiveData<SliceViewModel.ClickMatch>()

    @Inject
    lateinit var favoriteHelper: FavoriteHelper

    override fun onMatchClick(sid: Long, id: Long, startVideo: Boolean) {
        startStakes.postValue(SliceViewModel.ClickMatch(sid, id, startVideo))
    }

    override fun onStakeClick(sportId: Long, n: String, sn: String, cn: String, stake: Stake2) {
        // Only a logged-in user gets the dialog. The bonus argument is null when bonusesInfo holds
        // no value; otherwise getSuitable picks one for stake.v.
        if (_api.isLoggedIn()) {
            stakeDialog(
                Stake(
                    sportId.toString(),
                    1,
                    n,
                    BigDecimal.ZERO,
                    stake.sh,
                    stake.v,
                    stake.apid,
                    stake.market_data,
                    torlerelAccountManager.bonusesInfo.value?.bonuses?.getSuitable(stake.v),
                    false
                )
            )
        } else {
            login()
        }
    }

    /**
     * Toggles the favourite off the main thread, then fetches the slice again so the rows show it.
     */
    override fun onStarClick(id: Long, sid: Long?) {
        launch(Dispatchers.IO) {
            // sid!! throws inside the coroutine if a star is clicked on a row whose sid is null.
            favoriteHelper.toggleFavorite(id, sid!!)
            data.update()
        }
    }

    override fun isFavorite(matchId: Long) = favoriteHelper.isFavorite(matchId)


    //Меняем название спорта когда меняется arrayList спортов
    var sportNameLiveData: LiveData<String?> =
        Transformations.switchMap(sportsData) { res ->
            MutableLiveData<String?>().apply {
                // This uses the same default as LineViewModel, but over the sorted list, so the
                // first sport by OrderComparator is chosen. setSportId then refetches the slice.
                if (_sportId == null) {
                    setSportId(res.firstOrNull()?.id)
                }
                _sportName = res.firstOrNull { it.id == _sportId }?.name
                value = _sportName
            }
        }

    override fun update() {
        // Video availability is refreshed on every update call as well, not only when a new sports
        // list arrives.
        _api.updateVideo() //обновляем наличие видео
        super.update()
    }

    fun setSportId(sport_id: Long?) {
        // The id is stored before data.update() because SliceLiveData.makeRequest reads _sportId.
        _sportId = sport_id
        _sportName = sportsData.value?.firstOrNull { it.id == _sportId }?.name
        data.update()
    }

    val sportId: Long
        get() = _sportId!!.toLong()
    val sportName: String?
        get() = _sportName

    class LiveHeaderViewModelFactory(private val app: Application, private val live: Boolean) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns a LiveHeaderViewModel when that class or any supertype of it is requested.
            // Any other class throws IllegalArgumentException.
            if (modelClass.isAssignableFrom(LiveHeaderViewModel::class.java)) {
                return LiveHeaderViewModel(app, live) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
