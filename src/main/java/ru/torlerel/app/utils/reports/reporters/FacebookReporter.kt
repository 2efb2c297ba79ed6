/*
 * Forwards the app's login, registration, identification, betting and payment events to the
 * Facebook SDK's app-event logger. Each call becomes one or two named events, with every parameter
 * stored as a string in a Bundle. Construction initialises the SDK, activates app-event tracking
 * and only then creates the logger that every send method uses. Each bet method (single, express
 * or system) also logs a shared stake_all event, and several interface methods send nothing here.
 */
package ru.torlerel.app.utils.reports.reporters

import android.content.Context
import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal

class FacebookReporter(val context: Context) : ITorlerelReporter {
    /**
     * Assigned once in init, so it is set before any send method can run.
     */
    private lateinit var logger: AppEventsLogger

    /**
     * The SDK is initialised before activateApp and newLogger use it, and each new reporter
     * repeats all three steps with the given context.
     */
    init {
        FacebookSdk.sdkInitialize(context)
        AppEventsLogger.activateApp(context)

        logger = AppEventsLogger.newLogger(context)
    }

    override fun sendLogin(login: String, currency: String) {
        logger.logEvent("login", Bundle().apply {
            putString("login", login)
            putString("currency", currency)
        })
    }

    /**
     * Logs two events for one registration: a custom REGISTRATION_COMPLETE and one under the name
     * the Facebook SDK uses for its standard completed-registration event.
     */
    override fun sendRegistrationComplete(login: String, currency: String) {
        logger.logEvent("REGISTRATION_COMPLETE", Bundle().apply {
            putString("login", login)
            putString("currency", currency)
        })

        logger.logEvent("fb_mobile_complete_registration", Bundle().apply {
            putString("login", login)
            putString("fb_registration_method", currency)
        })
    }

    /**
     * Sends nothing here, so registration reaches Facebook only through sendRegistrationComplete.
     */
    override fun sendRegistration(login: String, currency: String) {
    }

    override fun sendInvite(code: String) {
    }

    override fun sendApiUrl(url: String?) {
    }

    /**
     * success is sent as the string "1" or "0", and a null login is put into the Bundle as it is.
     */
    override fun sendIdentification(login: String?, success: Boolean) {
        logger.logEvent("identification_complete", Bundle().apply {
            putString("login", login)
            putString("success", if (success) "1" else "0")
        })
    }

    /**
     * Numbers are sent as text: live 1 and sum 10.50 become "1" and "10.50", and a null currency
     * becomes the four-letter string "null". The stake_all event, also logged by sendExpress and
     * sendSystem, carries only sum and currency.
     */
    override fun sendStake(sport_id: String, live: Int, sum: BigDecimal, currency: String?) {
        logger.logEvent("STAKE", Bundle().apply {
            putString("sportid", sport_id)
            putString("live", live.toString())
            putString("sum", sum.toString())
            putString("currency", currency ?: "null")
        })
        logger.logEvent("stake_all", Bundle().apply {
            putString("sum", sum.toString())
            putString("currency", currency ?: "null")
        })
    }

    override fun sendExpress(sum: BigDecimal, currency: String?) {
        logger.logEvent("EXPRESS", Bundle().apply {
            putString("sum", sum.toString())
            putString("currency", currency ?: "null")
        })
        logger.logEvent("stake_all", Bundle().apply {
            putString("sum", sum.toString())
            putString("currency", currency ?: "null")
        })
    }

    override fun sendSystem(sum: BigDecimal, currency: String?) {
        logger.logEvent("SYSTEM", Bundle().apply {
            putString("sum", sum.toString())
            putString("currency", currency ?: "null")
        })
        logger.logEvent("stake_all", Bundle().apply {
            putString("sum", sum.toString())
            putString("currency", currency ?: "null")
        })
    }

    /**
     * Sends nothing here, and neither does sendChangeEmail below.
     */
    override fun sendPayTry(login: String, method: String, sum: BigDecimal) {
    }

    override fun sendPayCompleted(login: String, method: String, sum: BigDecimal, currency: String?) {
        logger.logEvent("deposit_successfull", Bundle().apply {
            putString("login", login)
            putString("method", method)
            putString("sum",  sum.toString())
            putString("currency", currency ?: "null")
        })
    }

    override fun sendWithdraw(login: String, method: String, sum: BigDecimal) {
        logger.logEvent("withdraw_successfull", Bundle().apply {
            putString("login", login)
            putString("method", method)
            putString("sum", sum.toString())
        })
    }

    /**
     * Logs email_set only when success is true, so a failed attempt and its reason are not sent to
     * Facebook.
     */
    override fun sendSetEmail(login: String, email: String, success: Boolean, reason: String?) {

        if (success) {
            logger.logEvent("email_set", Bundle().apply {
                        putString("login", login)
                        putString("email", email)
                    }
            )
        }
    }

    override fun sendChangeEmail(login: String, email: String, success: Boolean, reason: String?) {
    }

}
