/*
 * Reports events through Fabric. Construction starts Fabric with the Crashlytics and Answers kits,
 * and every method then logs through the Answers singleton. Account events become named
 * CustomEvents. Bets and completed deposits become PurchaseEvents whose currency comes from
 * java.util.Currency.getInstance. Those purchase calls sit in try blocks that discard any
 * exception, so a null or unrecognised currency code means the event is not logged. Email and
 * invite calls produce nothing.
 */
package ru.torlerel.app.utils.reports.reporters

import android.app.Application

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.crashlytics.android.answers.PurchaseEvent

import io.fabric.sdk.android.Fabric

import java.math.BigDecimal
import java.util.Currency

class FabricReporter(context: Application) : ITorlerelReporter {
    override fun sendSetEmail(login: String, email: String, success: Boolean, reason: String?) {
        //do nothing
    }

    override fun sendChangeEmail(login: String, email: String, success: Boolean, reason: String?) {
        //do nothing
    }

    override  fun sendInvite(code: String) {
        //do nothing
    }

    /**
     * This runs at construction, so Answers is set up before any send method can be called on this
     * instance. Debuggable mode is on for every build.
     */
    init {
        Fabric.with(Fabric.Builder(context)
            .kits(Crashlytics(), Answers())
            .debuggable(true)
            .build())
    }


    override  fun sendRegistration(login: String, currency: String) {
        Answers.getInstance().logCustom(CustomEvent("reg_TORLEREL"))
    }

    override  fun sendLogin(login: String, currency: String) {
        Answers.getInstance().logCustom(CustomEvent("login_TORLEREL"))
    }

    override  fun sendRegistrationComplete(login: String, currency: String) {
        // Completion is the only registration event carrying an attribute, the currency.
        Answers.getInstance().logCustom(CustomEvent("comlete_reg_TORLEREL").putCustomAttribute("currency", currency))
    }

    override fun sendIdentification(login: String?, success: Boolean) {
        // The success flag only selects the event name; the login is not sent.
        Answers.getInstance().logCustom(CustomEvent(if (success) "identification_TORLEREL" else "identification_failed_TORLEREL"))
    }

    /**
     * Currency.getInstance throws for a null currency or an unknown ISO 4217 code, and the empty
     * catch swallows it, so the bet goes unlogged. The live value becomes the item type as its
     * decimal text.
     */
    override fun sendStake(sport_id: String, live: Int, sum: BigDecimal, currency: String?) {
        try {
            Answers.getInstance().logPurchase(
                    PurchaseEvent()
                            .putCurrency(Currency.getInstance(currency))
                            .putItemPrice(sum)
                            .putItemName(sport_id.toString())
                            .putItemType(live.toString())
            )
        } catch (e: Exception) {
        }
    }



    override fun sendExpress(sum: BigDecimal, currency: String?) {
        try {
            Answers.getInstance().logPurchase(
                    PurchaseEvent()
                            .putCurrency(Currency.getInstance(currency))
                            .putItemPrice(sum)
                            .putItemType("express")
            )
        } catch (e: Exception) {
        }
    }
    override fun sendSystem(sum: BigDecimal, currency: String?) {
        try {
            Answers.getInstance().logPurchase(
                    PurchaseEvent()
                            .putCurrency(Currency.getInstance(currency))
                            .putItemPrice(sum)
                            .putItemType("system")
            )
        } catch (e: Exception) {
        }
    }

    override  fun sendPayTry(login: String, method: String, sum: BigDecimal) {
        // This is a custom event rather than a purchase, so no currency is needed, and the sum
        // travels as a numeric attribute.
        Answers.getInstance().logCustom(CustomEvent("paytry_TORLEREL")
                .putCustomAttribute("login", login)
                .putCustomAttribute("method", method)
                .putCustomAttribute("sum", sum)
        )
    }

    override  fun sendPayCompleted(login: String, method: String, sum: BigDecimal, currency: String?) {
        try {
            // Only the login is attached as a custom attribute; the payment method is not
            // recorded.
            Answers.getInstance().logPurchase(PurchaseEvent()
                    .putCustomAttribute("login", login)
                    .putItemPrice(sum)
                    .putCurrency(Currency.getInstance(currency))
            )
        } catch (e: Exception) {}
    }

    override  fun sendWithdraw(login: String, method: String, sum: BigDecimal) {
        // Withdrawals are logged with the sum as given, positive, unlike the negated revenue used
        // for AppsFlyer.
        Answers.getInstance().logCustom(CustomEvent("withdrawal_TORLEREL")
                .putCustomAttribute("login", login)
                .putCustomAttribute("method", method)
                .putCustomAttribute("sum", sum)
        )
    }

    override fun sendApiUrl(url: String?) {
        //nothing
    }
}
