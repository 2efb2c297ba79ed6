/*
 * Background job that gets the Firebase instance token, saves it in default shared preferences,
 * passes it to the statistics manager and sends it to the server through the injected API.
 * startRegistration enqueues one run that waits for a connected network. The job stores in a
 * boolean preference whether the server accepted the token, needSendToken reads that flag back,
 * and setNeedSendToken clears it to force a resend.
 */
package ru.torlerel.app.services

import android.content.Context
import android.preference.PreferenceManager
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.iid.FirebaseInstanceId
import javax.inject.Inject
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.utils.statistics.StatisticsManager

class FirebaseRegistrationWork(val
                               context: Context,
                               params: WorkerParameters)
    : Worker(context, params) {

    override fun doWork(): Result {
        // Fields are injected here, not in the constructor, so manager and api cannot be used
        // before this call.
        TorlerelApplication.getComponent().inject(this)
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val token: String
        try {
            val instanceID = FirebaseInstanceId.getInstance()
            // A null token ends the run as failure and leaves the sent flag unchanged.
            token = instanceID.token ?: return Result.failure()
            preferences.edit().putString(PREF_TOKEN, token).apply()
            manager.setFCMToken(token)
            if (sendTokenToServer(token))
                preferences.edit().putBoolean(PREF_SEND_TOKEN_TO_SERVER, true).apply()
            else {
                preferences.edit().putBoolean(PREF_SEND_TOKEN_TO_SERVER, false).apply()
                return Result.failure()
            }
        } catch (e: Exception) {
            // An exception from the token lookup, the statistics manager or the API also leaves
            // the flag false, so needSendToken reports true.
            preferences.edit().putBoolean(PREF_SEND_TOKEN_TO_SERVER, false).apply()
            return Result.failure()
        }
        return Result.success()
    }

    @Inject
    lateinit var manager: StatisticsManager
    @Inject
    lateinit var api: TorlerelApi

    private fun sendTokenToServer(token: String) : Boolean = api.setToken(token)

    companion object {
        const val PREF_TOKEN = "token_token"
        const val DATA_KEY_TOKEN = "token"

        const val PREF_SEND_TOKEN_TO_SERVER = "token_sended"

        // Returns true when the flag was never written, for example on first launch, because the
        // default read is false.
        fun needSendToken(context: Context) : Boolean = !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SEND_TOKEN_TO_SERVER, false)

        fun setNeedSendToken(context: Context) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SEND_TOKEN_TO_SERVER, false).apply()
        }

        fun startRegistration(context: Context) {
            WorkManager.getInstance().enqueue(OneTimeWorkRequest.Builder(FirebaseRegistrationWork::class.java)
                    .setConstraints(Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .build()
            )
        }
    }
}
