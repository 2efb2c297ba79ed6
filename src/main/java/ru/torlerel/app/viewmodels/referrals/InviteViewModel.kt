/*
 * Loads a referral code through the injected API and lets the user copy it to the clipboard or
 * share it through a system chooser. Both actions read the current value of refcode, which is
 * mapped from CodeLiveData, and do nothing while that value is null or empty. Injection in init
 * must come before CodeLiveData is created, because the inner class reads _api.
 */
package ru.torlerel.app.viewmodels.referrals

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.referrals.ReferralCodeResponse
import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.reports.Reports
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData

class InviteViewModel( app: Application ) : AndroidViewModel( app ), BaseApiLiveData.ApiProvider {

    @Inject protected lateinit var _api : TorlerelApi;
    @Inject protected lateinit var remoteConfig : TorlerelRemoteConfig;
    @Inject protected lateinit var reports : Reports;

    private val codeLiveData: CodeLiveData;
    public val refcode: LiveData<String>;

    init {
        TorlerelApplication.component.inject( this );
        this.codeLiveData = CodeLiveData();
        this.refcode = Transformations.map( codeLiveData ) {
            return@map it?.data;
        }
    }

    override val api: TorlerelApi get() {
        return _api;
    }

    fun copyCode() {
        // refcode.value stays null until a response with data has been mapped. The map only runs
        // while refcode is observed.
        if( !TextUtils.isEmpty( refcode.value ) ) {
            val clipboard = getApplication<TorlerelApplication>().getSystemService( Context.CLIPBOARD_SERVICE ) as ClipboardManager;
            val clip = ClipData.newPlainText( "refcode", refcode.value );
            clipboard.primaryClip = clip;

            Toast.makeText( getApplication(), R.string.referrals_toast_copy, Toast.LENGTH_SHORT ).show();
        }
    }

    fun shareCode() {
        if( !TextUtils.isEmpty( refcode.value ) ) {
            val app : TorlerelApplication = getApplication();
            // The remote invite text is a format string that receives the code, so text "Join with
            // %s" and code ABC give "Join with ABC".
            val shareBody = String.format( remoteConfig.textConfig.getInviteText(), refcode.value );
            val sharingIntent = Intent();
            sharingIntent.action = android.content.Intent.ACTION_SEND;
            sharingIntent.putExtra( android.content.Intent.EXTRA_TEXT, shareBody );
            sharingIntent.type = "text/plain";
            sharingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;

            val intent = Intent.createChooser( sharingIntent, app.getString( R.string.referrals_button_share ) );
            // Both intents carry FLAG_ACTIVITY_NEW_TASK because they are started from the
            // Application context rather than an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            app.startActivity( intent );

            // The !! holds because the guard above has already rejected a null or empty code.
            reports.onInvite( refcode.value!! );
        }
    }

    private inner class CodeLiveData: BaseApiLiveData<ReferralCodeResponse>( this@InviteViewModel, null ) {

        override fun makeRequest() : ReferralCodeResponse? {
            return _api.call.getReferralCode();
        }

        override fun onActive() {
            super.onActive();

            // Requests only when no code is held yet, so reactivation reuses a loaded code instead
            // of fetching it again.
            val value = this.value as ReferralCodeResponse?;
            if( TextUtils.isEmpty( value?.data ) )
                update();
        }

    }
}
