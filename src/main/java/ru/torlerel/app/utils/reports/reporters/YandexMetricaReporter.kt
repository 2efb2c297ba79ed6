/*
 * Reports app events to Yandex Metrica as an event name plus a parameter string. makeParameters
 * turns key/value pairs into a string shaped like a JSON object. The result is wrapped in
 * Parameters, so it can be nested as a value inside another call without extra quotes. Bet events
 * are sent twice: once as a flat event, and once as "stake_all" with the fields nested under the
 * bet type. Registration and email-change events send nothing.
 */
package ru.torlerel.app.utils.reports.reporters

import android.app.Application
import com.yandex.metrica.YandexMetrica
import java.math.BigDecimal

class YandexMetricaReporter(app: Application) : ITorlerelReporter
{
    init
    {
        // Runs on every construction, and TorlerelReporter creates exactly one instance.
        YandexMetrica.enableActivityAutoTracking(app)
    }

    // Builds a JSON-like object string; nested Parameters are inserted without quotes
    private fun makeParameters(vararg pairs: Pair<String, Any?>): Parameters
    {
        val map = HashMap<String, Any?>(pairs.size)
        // If a key appears twice, the later pair wins. The HashMap does not keep argument order,
        // so keys may come out in any order.
        for(pair in pairs) map[pair.first] = pair.second
        val value = map.entries.map {
            // Nested Parameters are inlined as-is. Any other value is quoted as its toString(), so
            // null becomes "null". For example, ("sum" to BigDecimal("10.5"), "currency" to "USD")
            // gives {"sum":"10.5", "currency":"USD"}, joined with ", " but possibly in another
            // order.
            if(it.value is Parameters) "\"${it.key}\":${it.value}" else "\"${it.key}\":\"${it.value}\""
        }.joinToString(prefix = "{", postfix = "}")

        return Parameters(value)
    }

    // Marks a string that has already been built as an object. Its toString is that string, which
    // is how it ends up both in nested values and in reportEvent.
    class Parameters(val value: String)
    {
        override fun toString() = value
    }

    override fun sendInvite(code: String)
    {
        YandexMetrica.reportEvent("ShareInvite", makeParameters("code" to code).toString())
    }

    override fun sendApiUrl(url: String?)
    {
        YandexMetrica.reportEvent("CurrentProxy", makeParameters("url" to url).toString())
    }

    override fun sendRegistration(login: String, currency: String)
    {
    }

    override fun sendLogin(login: String, currency: String)
    {
        YandexMetrica.reportEvent("login", makeParameters("login" to login, "currency" to currency).toString())
    }

    override fun sendRegistrationComplete(login: String, currency: String)
    {
        YandexMetrica.reportEvent("registration_complete", makeParameters("login" to login, "currency" to currency).toString())
    }

    override fun sendIdentification(login: String?, success: Boolean)
    {
        // A null login is sent as the text "null", and success is sent as "1" or "0".
        YandexMetrica.reportEvent("identification_complete", makeParameters("login" to (login?:"null"), "success" to if(success) "1" else "0").toString())
    }

    override fun sendStake(sport_id: String, live: Int, sum: BigDecimal, currency: String?)
    {
        // The int parameter named live is sent under the "live" key as its decimal text.
        YandexMetrica.reportEvent("STAKE", makeParameters("sportid" to sport_id, "live" to live.toString(), "sum" to sum, "currency" to (currency?:"null")).toString())
        // The same four fields as STAKE, nested under "ordinar" with no top-level sum.
        YandexMetrica.reportEvent("stake_all", makeParameters("ordinar" to makeParameters("sportid" to sport_id, "live" to live.toString(), "sum" to sum, "currency" to (currency?:"null"))).toString())
    }

    override fun sendExpress(sum: BigDecimal, currency: String?)
    {
        YandexMetrica.reportEvent("EXPRESS", makeParameters("sum" to sum, "currency" to (currency?:"null")).toString())
        // Unlike the ordinar case, this stake_all also carries sum at the top level, next to the
        // nested "express" object.
        YandexMetrica.reportEvent("stake_all", makeParameters("express" to makeParameters("sum" to sum, "currency" to (currency?:"null")), "sum" to sum).toString())
    }

    override fun sendSystem(sum: BigDecimal, currency: String?)
    {
        YandexMetrica.reportEvent("SYSTEM", makeParameters("sum" to sum, "currency" to (currency?:"null")).toString())
        YandexMetrica.reportEvent("stake_all", makeParameters("system" to makeParameters("sum" to sum, "currency" to (currency?:"null")), "sum" to sum).toString())
    }

    override fun sendPayTry(login: String, method: String, sum: BigDecimal)
    {
        // Only login and method go into this event.
        YandexMetrica.reportEvent("PAYTRY", makeParameters("login" to login, "method" to method).toString())
    }

    override fun sendPayCompleted(login: String, method: String, sum: BigDecimal, currency: String?)
    {
        YandexMetrica.reportEvent("deposit_successfull", makeParameters("login" to login, "method" to method, "sum" to sum).toString())
    }

    override fun sendWithdraw(login: String, method: String, sum: BigDecimal)
    {
        YandexMetrica.reportEvent("withdraw_successfull", makeParameters("login" to login, "method" to method, "sum" to sum).toString())
    }

    override fun sendSetEmail(login: String, email: String, success: Boolean, reason: String?)
    {
        // Only a successful set produces an event.
        if(success)
        {
            YandexMetrica.reportEvent("email_set", makeParameters("login" to login, "email" to email).toString())
        }
    }

    override fun sendChangeEmail(login: String, email: String, success: Boolean, reason: String?)
    {

    }

    fun sendNotificationReceived(title: String, isForeground: Boolean)
    {
        // The Boolean goes through toString, so fg is quoted "true" or "false", unlike the "1"/"0"
        // used for identification.
        YandexMetrica.reportEvent("notification_received", makeParameters("title" to title, "fg" to isForeground).toString())
    }
}
