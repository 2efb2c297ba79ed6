/*
 * Sends the same app events to Firebase Analytics, building each event's parameters in a Kotlin
 * builder block. It also sets user properties for the last URL, the API URL and the login, which
 * only code holding this concrete type can set. Bet methods log their own event plus STAKE_ALL,
 * following the Facebook reporter's event pattern with upper-case names. The two email methods
 * also record a non-fatal Crashlytics report. Its exception type tells success from failure, and
 * its message carries the email.
 */
package ru.torlerel.app.utils.reports.reporters

import android.app.Application
import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics
import java.math.BigDecimal

class FirebaseReporter(app: Application) : ITorlerelReporter {
    /**
     * Obtained once from the application at construction and shared by every method below.
     */
    val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(app)

    fun setLastUrl(url: String) {
        firebaseAnalytics.setUserProperty("LAST_URL", url)
    }

    fun setApiUrl(url: String) {
        firebaseAnalytics.setUserProperty("API_URL", url)
    }

    /**
     * The login becomes both the Analytics user ID and the USER_ID property. For a null login,
     * setUserId receives null while the property is set to an empty string.
     */
    fun setUserLogin(login: String?) {
        firebaseAnalytics.setUserId(login)
        firebaseAnalytics.setUserProperty("USER_ID", login ?: "")
    }

    override fun sendInvite(code: String) {
        firebaseAnalytics.logEvent("ShareInvite") {
            putString("code", code)
        }
    }

    override fun sendApiUrl(url: String?) {
        firebaseAnalytics.logEvent("CurrentProxy") {
            putString("url", url)
        }
    }

    override fun sendRegistration(login: String, currency: String) {
        firebaseAnalytics.logEvent("REGISTRATION") {
            putString("login", login)
            putString("currency", currency)
        }
    }

    override fun sendLogin(login: String, currency: String) {
        firebaseAnalytics.logEvent("LOGIN") {
            putString("login", login)
            putString("currency", currency)
        }
    }

    override fun sendRegistrationComplete(login: String, currency: String) {
        firebaseAnalytics.logEvent("REGISTRATION_COMPLETE") {
            putString("login", login)
            putString("currency", currency)
        }
    }

    /**
     * success is sent as "1" or "0", while the email events below use a boolean parameter instead.
     */
    override fun sendIdentification(login: String?, success: Boolean) {
        firebaseAnalytics.logEvent("IDENTIFICATION") {
            putString("login", login)
            putString("success", if (success) "1" else "0")
        }
    }

    /**
     * A null currency is sent as the text "null". STAKE_ALL, also logged by sendExpress and
     * sendSystem, gets only sum and currency, so sum 25 with a null currency gives sum "25" and
     * currency "null".
     */
    override fun sendStake(sport_id: String, live: Int, sum: BigDecimal, currency: String?) {
        firebaseAnalytics.logEvent("STAKE") {
            putString("sportid", sport_id)
            putString("live", live.toString())
            putString("sum", sum.toString())
            putString("currency", currency ?: "null")
        }
        firebaseAnalytics.logEvent("STAKE_ALL") {
            putString("sum", sum.toString())
            putString("currency", currency ?: "null")
        }
    }

    override fun sendExpress(sum: BigDecimal, currency: String?) {
        firebaseAnalytics.logEvent("EXPRESS") {
            putString("sum", sum.toString())
            putString("currency", currency ?: "null")
        }
        firebaseAnalytics.logEvent("STAKE_ALL") {
            putString("sum", sum.toString())
            putString("currency", currency ?: "null")
        }
    }

    override fun sendSystem(sum: BigDecimal, currency: String?) {
        firebaseAnalytics.logEvent("SYSTEM") {
            putString("sum", sum.toString())
            putString("currency", currency ?: "null")
        }
        firebaseAnalytics.logEvent("STAKE_ALL") {
            putString("sum", sum.toString())
            putString("currency", currency ?: "null")
        }
    }

    override fun sendPayTry(login: String, method: String, sum: BigDecimal) {
        firebaseAnalytics.logEvent("PAYTRY") {
            putString("login", login)
            putString("method", method)
            putString("sum", sum.toString())
        }
    }

    override fun sendPayCompleted(login: String, method: String, sum: BigDecimal, currency: String?) {
        firebaseAnalytics.logEvent("PAYCOMPLETED") {
            putString("login", login)
            putString("method", method)
            putString("sum", sum.toString())
        }
    }

    override fun sendWithdraw(login: String, method: String, sum: BigDecimal) {
        firebaseAnalytics.logEvent("WITHDRAWAL") {
            putString("login", login)
            putString("method", method)
            putString("sum", sum.toString())
        }
    }

    /**
     * The success flag goes in as a boolean parameter, and reason is added only when it is
     * non-null. Crashlytics then receives an exception object that serves only as a carrier.
     * Success yields EmailSetSucessException with the email as its message, and failure yields
     * EmailSetFailException.
     */
    override fun sendSetEmail(login: String, email: String, success: Boolean, reason: String?) {
        firebaseAnalytics.logEvent("EMAIL_SET") {
            putString("login", login)
            putString("email", email)
            putBoolean("success", success)
            if (reason != null) {
                putString("reason", reason)
            }
        }
        Crashlytics.logException(if (success)
            EmailSetSucessException(email)
        else
            EmailSetFailException(reason, email)
        )
    }

    /**
     * Follows the same pattern as sendSetEmail, but with the EMAIL_CHANGE event and the two change
     * exception types.
     */
    override fun sendChangeEmail(login: String, email: String, success: Boolean, reason: String?) {
        firebaseAnalytics.logEvent("EMAIL_CHANGE") {
            putString("login", login)
            putString("email", email)
            putBoolean("success", success)
            if (reason != null) {
                putString("reason", reason)
            }
        }

        Crashlytics.logException(if (success)
            EmailChangeSuccessException(email)
        else
            EmailChangeFailException(reason, email)
        )
    }

    class EmailSetFailException(reason: String?, email: String) : Exception(reason + " " + email)
    class EmailSetSucessException(email: String) : Exception(email)
    class EmailChangeFailException(reason: String?, email: String) : Exception(reason + " " + email)
    class EmailChangeSuccessException(email: String) : Exception(email)
}
