/*
 * Shows the matches of one champ in one sport. MatchesLiveData fetches them periodically using the
 * current time window. _data reshapes each response into a one-champ list for the slice adapter
 * and reports errors along the way. Adapter callbacks post match clicks to startStakes and toggle
 * favourites on the IO dispatcher before reloading. A stake click opens a stake dialog for a
 * logged-in user, or starts login otherwise.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.math.BigDecimal
import java.util.LinkedList
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.api2.Matches2Response
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.api.response.api2.common.SliceMatch
import ru.torlerel.app.api.response.api2.common.Stake2
import ru.torlerel.app.controllers.account.data.getSuitable
import ru.torlerel.app.helpers.FavoriteHelper
import ru.torlerel.app.ui.adapters.SliceAdapter
import ru.torlerel.app.viewmodels.TimeSelectionViewModel.Time
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class LineSliceViewModel(
        app: Application,
        val sportId: Long,
        val champId: Long,
        time: Time)
    : BaseAddStakeViewModel<Matches2Response>(app), SliceAdapter.SliceAdapterListener,
        ITimeSelection {

    final override var data: BaseApiLiveData<Matches2Response>
    var _data: LiveData<List<Slice2Response.Champ>>
    var time: Time = time
    val startStakes = MutableLiveData<ClickMatch>()

    @Inject
    lateinit var favoriteHelper: FavoriteHelper

    init {
        TorlerelApplication.component.inject(this)
        data = MatchesLiveData()
        // switchMap runs this mapping only while _data has an active observer, and each new
        // response replaces the previous list.
        _data = Transformations.switchMap(data) { response ->
            val data2 = MutableLiveData<List<Slice2Response.Champ>>()
            // Reports a network or server error unless the code is 0. The list below is built
            // either way.
            showError(response)
            // A missing response or body yields an empty list, so observers always receive a list
            // and never null.
            if (response?.data == null) {
                data2.value = LinkedList<Slice2Response.Champ>()
            } else {
                // Copies the champ header from the response body. The mapped matches then become
                // its only entries.
                val champ = Slice2Response.Champ()
                champ.id = response.data.id
                champ.sn = response.data.sn
                champ.cn = response.data.n
                champ.so = response.data.so
                champ.sid = response.data.sid

                val matches = response.data.it.map {
                    val m = SliceMatch()
                    m.sid = it.sport_id
                    m.id = it.id
                    m.n = it.name
                    m.it = it.it
                    m.t = it.timestamp
                    m.specVal = it.specVal
                    m.mc = it.matchCom
                    m
                }
                champ.it = LinkedList(matches)

                val champs = LinkedList<Slice2Response.Champ>()
                champs.add(champ)
                data2.value = champs
            }
            data2
        }
    }

    /**
     * Only stores the window. MatchesLiveData reads it through getIntTime on its next request,
     * which update starts immediately.
     */
    override fun setTime(time: Time, update: Boolean) {
        this.time = time
        if (update)
            this.update()
    }

    /**
     * Converts the window to an hour count, for example H12 gives 12, while All gives null.
     */
    protected fun getIntTime() = when (time) {
        Time.All -> null
        Time.H6 -> 6
        Time.H12 -> 12
        Time.H24 -> 24
    }

    override fun update() {
        // Asks the API to update video first, then runs the shared reload that raises the update
        // flag.
        api.updateVideo()
        super.update()
    }

    override fun onMatchClick(sid: Long, id: Long, startVideo: Boolean) {
        // postValue lets the adapter call this from any thread. Observers see only the latest
        // click.
        startStakes.postValue(ClickMatch(sid, id, startVideo))
    }

    data class ClickMatch(
            val sportId: Long,
            val matchId: Long,
            val startVideo: Boolean
    )

    override fun onStarClick(id: Long, sid: Long?) {
        /**
         * sid must not be null here, or the !! throws. Reloading after the toggle refetches the
         * matches, so the adapter can redraw the star state.
         */
        launch(Dispatchers.IO) {
            favoriteHelper.toggleFavorite(id, sid!!)
            data.update()
        }
    }

    override fun isFavorite(matchId: Long) = favoriteHelper.isFavorite(matchId)

    override fun onStakeClick(sportId: Long, n: String, sn: String, cn: String, stake: Stake2) {
        if (api.isLoggedIn()) {
            // When no bonuses info has loaded, bonus stays null and the dialog opens without a
            // bonus.
            val bonusesInfo = torlerelAccountManager.bonusesInfo.value
            val bonus = bonusesInfo
                    ?.let { it.bonuses?.getSuitable(stake.v, null) }

            stakeDialog(
                    Stake(sportId.toString(),
                            0,
                            n,
                            BigDecimal.ZERO,
                            stake.sh,
                            stake.v,
                            stake.apid,
                            stake.market_data,
                            bonus,
                            false
                    ))
        } else {
            login()
        }
    }


    class LineSliceViewModelFactory(
            private val app: Application,
            private val sportId: Long,
            private val champId: Long,
            private val time: Time)
        : ViewModelProvider.Factory {
        /**
         * Throws IllegalArgumentException for any class not assignable from LineSliceViewModel.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(LineSliceViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return LineSliceViewModel(app, sportId, champId, time) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    /**
     * The view model acts as both the API provider and the update listener. getIntTime is read on
     * each request, so time changes apply to the next fetch.
     */
    inner class MatchesLiveData : PeriodicApiLiveData<Matches2Response>(this@LineSliceViewModel, this@LineSliceViewModel) {

        override fun makeRequest(): Matches2Response? =
                _api.call.getMatches(false, sportId, champId, getIntTime())

    }
}
