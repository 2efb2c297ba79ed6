/*
 * Binds the system account framework to an Authenticator, which gets its api from the app's Dagger
 * graph, so TorlerelApplication.onCreate must have built the component before any bind.
 * getAuthToken logs in again with the stored password through api.auth and returns the account
 * name, type and new session. A missing password or a refused login returns an intent for
 * LoginActivity instead. The remaining operations return null, or report that no feature is
 * supported.
 */
package ru.torlerel.app.accounts

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.ui.activities.LoginActivity

/**
 * The system's entry to the app's accounts: a missing auth token is got by logging in again with
 * the stored password, and adding an account opens the login screen.
 */
class TorlerelAccountService : Service() {

    /**
     * Set in onCreate, which the platform runs before onBind, so onBind always finds it set.
     */
    private lateinit var authenticator: Authenticator

    override fun onCreate() {
        super.onCreate()
        authenticator = Authenticator(this)
    }

    /**
     * The framework reaches the authenticator only through this binder, and every bind gets the
     * same one.
     */
    override fun onBind(intent: Intent?): IBinder? = authenticator.iBinder

    class Authenticator(private val context: Context) : AbstractAccountAuthenticator(context) {

        @Inject lateinit var api: TorlerelApi

        init {
            // Injection happens in the constructor, so api is unset until this line has run and
            // the application component must already exist.
            TorlerelApplication.component.inject(this)
        }

        override fun addAccount(response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?,
                                requiredFeatures: Array<out String>?, options: Bundle?): Bundle = loginIntent(response)

        override fun getAuthToken(response: AccountAuthenticatorResponse?, account: Account, authTokenType: String?,
                                  options: Bundle?): Bundle {
            // An account saved without a password can't log in again on its own, so the caller is
            // sent to the login screen.
            val password = AccountManager.get(context).getPassword(account) ?: return loginIntent(response)
            val result = api.auth(account.name, password)
            // A refused login also ends at the login screen rather than in an error bundle, and
            // the stored password stays as it is.
            if (!result.ok) return loginIntent(response)
            return Bundle().apply {
                putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
                putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
                // authTokenType is never checked, so every token type asked for gets the same
                // session; AccountHelper saves sessions under the type "all".
                putString(AccountManager.KEY_AUTHTOKEN, result.session)
            }
        }

        private fun loginIntent(response: AccountAuthenticatorResponse?) = Bundle().apply {
            // The response goes into the intent under the framework's key, which is how the
            // started activity can answer the caller still waiting for a token.
            putParcelable(AccountManager.KEY_INTENT, Intent(context, LoginActivity::class.java)
                .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response))
        }

        override fun getAuthTokenLabel(authTokenType: String?): String? = null

        override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? = null

        override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle? = null

        override fun updateCredentials(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?,
                                       options: Bundle?): Bundle? = null

        /**
         * Answers false to every feature list, including an empty one.
         */
        override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?): Bundle =
            Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false) }
    }
}
