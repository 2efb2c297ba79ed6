package ru.torlerel.app.api

import android.accounts.Account
import android.accounts.AccountManagerCallback
import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.torlerel.app.utils.awaitCallback

suspend fun TorlerelApi.logoutFlow(account: Account, activity: Activity) {
    // The token reset runs on the IO dispatcher, while the account and its session still exist.
    withContext(Dispatchers.IO) {
        // Get rid of token
        setToken("0")
    }

    // Suspends until AccountManager reports whether removal succeeded; a cancelled or failed removal gives null.
    val result = runCatching {
        awaitCallback { callback: AccountManagerCallback<Boolean> ->
            accountManager.removeAccount(account, callback, null)
        }
    }.getOrNull()

    // Account removed
    if (result == true) {
        // Local state is cleared only on confirmed removal; the activity still finishes either
        // way.
        torlerelAccountManager!!.clearAll()

        basketManager.onBasketUpdate(0)
    }

    // Finish
    activity.finish()
}
