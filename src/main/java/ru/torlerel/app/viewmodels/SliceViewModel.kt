/*
 * Holds the periodically refreshed slice of matches, optionally limited to one sport, and handles
 * the adapter's star, match and stake clicks. A star click toggles the favorite on the IO
 * dispatcher and then reloads the data. A match click only posts a ClickMatch to startStakes for
 * the screen to act on. A stake click sends the user to login, then to identification when the
 * build requires it, and otherwise opens the stake dialog with bonuses chosen for the stake.
 */
package ru.torlerel.app.viewmodels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import java.math.BigDecimal
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.api.response.api2.common.Stake2
import ru.torlerel.app.controllers.account.data.getSuitable
import ru.torlerel.app.helpers.FavoriteHelper
import ru.torlerel.app.ui.adapters.SliceAdapter
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class SliceViewModel(app: Application,
                     val sportId: Long? = null
): BaseAddStakeViewModel<Slice2Response>(app), SliceAdapter.SliceAdapterListener {

    /**
     * Created before the init block runs, so SliceLiveData must not touch favoriteHelper while it
     * is being built.
     */
    override var data: BaseApiLiveData<Slice2Response> = SliceLiveData()
    /**
     * Filled with postValue, so observers on the main thread may see only the latest of several
     * quick clicks.
     */
    val startStakes = MutableLiveData<ClickMatch>()

    @Inject
    lateinit var favoriteHelper: FavoriteHelper

    init {
        TorlerelApplication.component.inject(this)
    }

    override fun onStarClick(id: Long, sid: Long?) {
        launch(Dispatchers.IO) {
            // A null sid throws here, inside the coroutine, and the reload below is skipped.
            favoriteHelper.toggleFavorite(id, sid!!)
            // The reload comes after the toggle, so the new data reflects the changed favorite.
            data.update()
        }
    }

    override fun isFavorite(matchId: Long) = favoriteHelper.isFavorite(matchId)

    override fun update() {
        // The video data is refreshed first, then the normal data reload runs.
        _api.updateVideo()
        super.update()
    }

    override fun onMatchClick(sid: Long, id: Long, startVideo: Boolean) {
        startStakes.postValue(ClickMatch(sid, id, startVideo))
    }

    override fun onStakeClick(sport_id: Long, name: String, sportName: String, champName: String, stake: Stake2) {
        if (_api.isLoggedIn()) {
            if (BuildConfig.CUPIS) {
                // Identification is demanded when the restriction info is not loaded yet, when its
                // cps list is null, or when that list is empty.
                val needToBeIdentification = torlerelAccountManager.restrictionInfo.value?.cps?.isEmpty() ?: true
                if (needToBeIdentification) {
                    identification()
                    return
                }
            }

            // Null when bonus info is not loaded; otherwise the list is filtered by the stake's v
            // value.
            val bonuses = torlerelAccountManager.bonusesInfo.value?.bonuses?.getSuitable(stake.v)
            val s = Stake(
                sport_id.toString(),
                1,
                name,
                BigDecimal.ZERO,
                stake.sh,
                stake.v,
                stake.apid,
                stake.market_data,
                bonuses,
                false)
            stakeDialog(s)

        } else {
            login()
        }
    }



    inner class SliceLiveData : PeriodicApiLiveData<Slice2Response>(this@SliceViewModel, this@SliceViewModel) {
        override fun makeRequest(): Slice2Response? {
            // A null sportId is passed as is to the slice request.
            return _api.call.getSlice2(sportId)
        }
    }

    class SliceViewModelFactory(private val app: Application, private val sportId: Long? = null) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(SliceViewModel::class.java))
                return SliceViewModel(app, sportId) as T
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    data class ClickMatch(val sportId: Long, val matchId: Long, val startVideo: Boolean)


}
