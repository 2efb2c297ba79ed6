/*
 * Exposes the referral deposit bonus percentages for one user ID as LiveData, loaded through the
 * injected API once an observer is active. Injection in init must run before FriendBonusLiveData
 * is built, because that inner class reads _api. setUserId must be called before anything observes
 * bonuses, since each request reads userId.
 */
package ru.torlerel.app.viewmodels.referrals

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.referrals.ReferralsPercentageResponse
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData

class FriendBonusViewModel( app: Application ) : AndroidViewModel( app ), BaseApiLiveData.ApiProvider {

    @Inject lateinit var _api : TorlerelApi;

    public val bonuses : LiveData<ReferralsPercentageResponse.ReferralPercentage>;
    private val friendBonus : FriendBonusLiveData;

    private lateinit var userId : String;

    init {
        TorlerelApplication.component.inject( this );
        this.friendBonus = FriendBonusLiveData();

        // Unwraps each response to its data field, so a null response or null data reaches
        // observers as null.
        this.bonuses = Transformations.map( friendBonus ) {
            return@map it?.data;
        };
    }

    fun setUserId( userId: String ) {
        this.userId = userId;
    }

    override val api: TorlerelApi get() {
        return _api;
    }

    private inner class FriendBonusLiveData: BaseApiLiveData<ReferralsPercentageResponse>( this@FriendBonusViewModel, null ) {
        override fun makeRequest() : ReferralsPercentageResponse? {
            // userId is lateinit, so reading it before setUserId throws.
            return _api.call.getReferralDepositBonuses( userId );
        }

        /**
         * Calls update on every move to the active state, not only the first.
         */
        override fun onActive() {
            super.onActive();
            update();
        }
    }
}
