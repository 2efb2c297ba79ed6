/*
 * Loads the stakes of one match through a periodic API LiveData and splits each response into
 * separate LiveData streams for the screen. StakesLiveData sends the request with the
 * constructor's live, matchId and sportId. realData observes it and publishes the stake list on
 * every emission; only when err_code is 0 and data is present does it also rebuild matchLiveData
 * and, when BuildConfig.CUPIS is false, freebetLiveData. Because MediatorLiveData only listens to
 * its sources while it is itself observed, matchLiveData and freebetLiveData stay unchanged unless
 * realData has an active observer. showBasket separately follows the account manager's user info.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.math.BigDecimal
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.api2.Stakes2Response
import ru.torlerel.app.helpers.DateHelper
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class StakesViewModel(
    app: Application,
    val live: Boolean,
    val sportId: Long,
    val matchId: Long
) : BaseAddStakeViewModel<Stakes2Response>(app) {
    /**
     * Assigned in init before realData, which registers it as its source, so this order must be
     * kept.
     */
    final override var data: BaseApiLiveData<Stakes2Response>
    val matchLiveData = MutableLiveData<MatchData>()
    val freebetLiveData = MutableLiveData<Freebet>()
    var showBasket: LiveData<Boolean>
    var realData: LiveData<List<Stakes2Response.StakeList>>

    inner class StakesLiveData : PeriodicApiLiveData<Stakes2Response>(
        this@StakesViewModel,
        this@StakesViewModel
    ) {
        override fun makeRequest(): Stakes2Response? {
            // The arguments go in the order live, matchId, sportId, which is not the constructor's
            // order of sportId then matchId.
            return _api.call.getStakes2(live, matchId, sportId)
        }
    }

    class StakesViewModelFactory(
        private val app: Application,
        private val live: Boolean,
        private val sportId: Long,
        private val matchId: Long
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Accepts a request for StakesViewModel or any of its supertypes; any other class
            // throws.
            if (modelClass.isAssignableFrom(StakesViewModel::class.java)) {
                return StakesViewModel(app, live, sportId, matchId) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    data class MatchData(
        val sportId: Long,
        val sportName: String,
        val champName: String,
        val champFull: String,
        val header: String,
        val score: String?,
        val serve: String,
        val maxBet: Int,
        val startDate: String,
        val mState: Int?,
        val mTeam1: String?,
        val mTeam2: String?,
        val mMatchComment: String?
    )

    data class Freebet(
        val avaliable: Boolean,
        val sum: BigDecimal,
        val minRate: BigDecimal
    )

    init {
        /**
         * Injection runs first so that torlerelAccountManager is set before showBasket reads its
         * userInfo.
         */
        TorlerelApplication.getComponent().inject(this)
        data = StakesLiveData()
        showBasket = MediatorLiveData<Boolean>().also { result ->
            result.addSource(torlerelAccountManager.userInfo) {
                // Null user info or an empty login both give false.
                result.value = !TextUtils.isEmpty(it?.login)
            }
        }
        realData = MediatorLiveData<List<Stakes2Response.StakeList>>().also { result ->
            result.addSource(data) { stakes ->
                result.value = stakes?.data?.it
                if (stakes?.error?.err_code == 0 && stakes.data != null) {
                    // champFull joins two fields with ". ", so "A" and "B" become "A. B".
                    matchLiveData.value = MatchData(
                        stakes.data.sid,
                        stakes.data.sn,
                        stakes.data.cn,
                        String.format("%s. %s", stakes.data.sn, stakes.data.cn),
                        stakes.data.n,
                        stakes.data.sc,
                        stakes.data.ball,
                        stakes.data.max,
                        DateHelper.timestampToString(stakes.data.t),
                        stakes.data.ms,
                        stakes.data.c1,
                        stakes.data.c2,
                        stakes.data.mc
                    )
                    if (BuildConfig.CUPIS == false) {
                        // A missing freebet_sum or bonus5_min_koef falls back to zero.
                        freebetLiveData.value = Freebet(stakes.data.freebet, stakes.data.freebet_sum ?: BigDecimal.ZERO, stakes.data.bonus5_min_koef ?: BigDecimal.ZERO)
                    }
                }
            }
        }
    }
}
