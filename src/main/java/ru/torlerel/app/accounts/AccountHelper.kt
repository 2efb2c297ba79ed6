package ru.torlerel.app.accounts

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context

import ru.torlerel.app.BuildConfig

/**
 * Keeps the logged-in user as the one system account of the app's type: its password, for logging
 * in again, and the session as its auth token.
 */
object AccountHelper {

    /**
     * The session is stored and read under this token type.
     */
    const val AUTH_TOKEN_TYPE = "all"

    fun saveAccount(context: Context, login: String?, password: String?, session: String?) {
        val accountManager = AccountManager.get(context)
        // The app reads only the first account of its type, so one of another user goes first.
        accountManager.getAccountsByType(BuildConfig.ACCOUNT_TYPE)
            .filter { it.name != login }
            .forEach { accountManager.removeAccountExplicitly(it) }
        val account = Account(login, BuildConfig.ACCOUNT_TYPE)
        // addAccountExplicitly returns false when the account already exists, so the kept account
        // gets its password updated instead.
        if (!accountManager.addAccountExplicitly(account, password, null)) {
            accountManager.setPassword(account, password)
        }
        accountManager.setAuthToken(account, AUTH_TOKEN_TYPE, session)
    }
}
