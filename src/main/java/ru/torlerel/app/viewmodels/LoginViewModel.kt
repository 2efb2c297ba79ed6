/*
 * Signs a user in through the API on a coroutine scope tied to this view model's lifetime. On
 * success it records the login with reporting and statistics, stores the account, and hands
 * account-manager fields to the caller. Credentials can be written to default shared preferences
 * and read back through the nested data class. In CUPIS builds it may post an event asking the UI
 * to start identification. Dependencies are injected during construction, and onCleared cancels
 * any login still running.
 */
package ru.torlerel.app.viewmodels

import android.accounts.AccountManager
import android.app.Application
import android.os.Bundle
import android.preference.PreferenceManager
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.accounts.AccountHelper
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.services.FirebaseRegistrationWork
import ru.torlerel.app.services.LocaleIntentService
import ru.torlerel.app.utils.EventLiveData
import ru.torlerel.app.utils.reports.Reports
import ru.torlerel.app.utils.statistics.StatisticsManager

class LoginViewModel(app: Application) : AndroidViewModel(app), CoroutineScope{
    @Inject lateinit var api: TorlerelApi
    @Inject lateinit var torlerelAccountManager: TorlerelAccountManager
    @Inject lateinit var statisticsManager: StatisticsManager
    @Inject lateinit var reports: Reports

    /**
     * One-shot event, posted with true when identification should begin after a successful login.
     */
    val startIdentification = EventLiveData<Boolean>()

    /**
     * Parent of every coroutine launched from this scope, so cancelling it stops all pending
     * logins together.
     */
    private val job = Job()

    init {
        // Fills the @Inject fields, which login needs before it can reach api or the managers.
        TorlerelApplication.component.inject(this)
    }

    /**
     * The Main dispatcher runs callbacks and LiveData posts on the UI thread, while the network
     * and statistics calls switch to IO explicitly.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    data class LoginData(val prefix: String,
                         val login: String,
                         val password: String,
                         val loginType: LoginType){

        enum class LoginType {
            LOGIN,
            EMAIL,
            PHONE
        }

        /**
         * commit writes synchronously, and loginType is stored by enum name so that load can map
         * it back with valueOf.
         */
        fun save(context: Context){
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_PREFIX, prefix)
                .putString(KEY_LOGIN, login)
                .putString(KEY_PASSWORD, password)
                .putString(KEY_TYPE, loginType.toString())
                .commit()
        }

        companion object{
            val KEY_PREFIX = "login_data_prefix"
            val KEY_LOGIN = "login_data_login"
            val KEY_PASSWORD = "login_data_password"
            val KEY_TYPE = "login_data_type"

            /**
             * Returns null unless all four keys exist. A stored type that matches no LoginType
             * constant makes valueOf throw.
             */
            fun load(context: Context) : LoginData?{
                val preferences =
                    PreferenceManager.getDefaultSharedPreferences(context)
                if(preferences.contains(KEY_PREFIX)
                    && preferences.contains(KEY_LOGIN)
                    && preferences.contains(KEY_PASSWORD)
                    && preferences.contains(KEY_TYPE)){

                    val prefix = preferences.getString(KEY_PREFIX, null)!!
                    val login = preferences.getString(KEY_LOGIN, null)!!
                    val password = preferences.getString(KEY_PASSWORD, null)!!
                    val loginType = LoginType.valueOf(preferences.getString(KEY_TYPE, null)!!)

                    return LoginData(prefix, login, password, loginType)
                }
                return null
            }
        }
    }

    /**
     * success receives the account bundle and error receives the failed auth result. registration
     * only adds a registration report, and only in KZ builds.
     */
    fun login(loginData: LoginData,
              success: suspend (Bundle) -> Unit,
              error: suspend (TorlerelApi.AuthResult) -> Unit,
              registration: Boolean = false){
        launch {
            // For PHONE the prefix is prepended, so prefix "+7" and login "7001234567" send
            // "+77001234567". Other types send the login unchanged.
            val login = if(loginData.loginType == LoginData.LoginType.PHONE) loginData.prefix+loginData.login else loginData.login
            val result = withContext(Dispatchers.IO) { api.auth(login, loginData.password) }
            // On failure nothing is reported, saved or registered, and only error runs.
            if(!result.ok){
                error(result)
                return@launch
            }

            if(BuildConfig.DEV == false) {
                Reports.setUserLogin(result.login)
            }

            reports.setUserLogin(result.login ?: "null")

            reports.onLogin(result.login!!, result.currency ?: "null")
            if(registration && BuildConfig.KZ) {
                reports.onRegistration(result.login!!, result.currency ?: "null")
            }

            withContext(Dispatchers.IO) {
                statisticsManager.setLogin(result.login ?: "")
            }

            val context = getApplication<Application>()

            AccountHelper.saveAccount(context, result.login, result.password, result.session)

            // Keys follow AccountManager's naming so the bundle can serve as an authenticator
            // result.
            val data = Bundle()
            data.putString(AccountManager.KEY_ACCOUNT_NAME, result.login)
            data.putString(AccountManager.KEY_ACCOUNT_TYPE, "ru.torlerel.app.kz")
            data.putString(AccountManager.KEY_AUTHTOKEN, result.session)
            data.putString(AccountManager.KEY_PASSWORD, result.password)

            FirebaseRegistrationWork.startRegistration(context)
            LocaleIntentService.sendLocale(context)
            if(BuildConfig.CUPIS) {
                // restrictionInfo is read right after this refresh to decide on identification.
                torlerelAccountManager.updateAccountState()
                if(BuildConfig.CUPIS) {
                    // Identification is needed when no CPS id is known or it is empty
                    val restrictionInfo = torlerelAccountManager.restrictionInfo.value
                    if (restrictionInfo?.cps != null) {
                        if (restrictionInfo.cps?.isEmpty() == true) {
                            startIdentification.postEvent(true)
                        }
                    } else {
                        startIdentification.postEvent(true)
                    }

                }
            }

            // Called last, after the account is saved and the background registrations have
            // started.
            success(data)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the job, so an in-flight login stops before any later step or callback runs.
        coroutineContext.cancel()
    }

}
