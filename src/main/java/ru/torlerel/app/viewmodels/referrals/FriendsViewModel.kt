/*
 * Exposes the referral list as LiveData, loaded through the injected API when an observer becomes
 * active. Injection in init must run before FriendsLiveData is built, because that inner class
 * reads _api. friends maps each response to its data list.
 */
package ru.torlerel.app.viewmodels.referrals

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.referrals.ReferralsResponse
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData

class FriendsViewModel( app: Application ) : AndroidViewModel( app ),
    BaseApiLiveData.ApiProvider {

    @Inject lateinit var _api : TorlerelApi;

    private val friendsLiveData: FriendsLiveData;
    public val friends: LiveData<List<ReferralsResponse.Referral>>;

    init {
        TorlerelApplication.component.inject( this );
        this.friendsLiveData = FriendsLiveData();
        // A null response or missing data reaches observers as a null list.
        this.friends = Transformations.map( friendsLiveData ) {
            return@map it?.data;
        }
    }

    override val api: TorlerelApi get() {
        return _api;
    }

    private inner class FriendsLiveData: BaseApiLiveData<ReferralsResponse>( this@FriendsViewModel, null ) {

        override fun makeRequest() : ReferralsResponse? {
            return _api.call.getReferrals();
        }

        /**
         * Unlike the invite code, the list is requested again on every activation, even when it is
         * already loaded.
         */
        override fun onActive() {
            super.onActive();
            update();
        }

    }

}
