/*
 * Forwards each analytics event to a fixed list of reporters that share the ITorlerelReporter
 * interface. The list is built once in init, and only if needSend() holds. If it is empty, every
 * forwarding method does nothing. The AppsFlyer and Firebase reporters are also kept as fields, so
 * the setters reach them directly whether or not the list contains them. The two fields must be
 * initialized before init, because init puts them into the list.
 */
package ru.torlerel.app.utils.reports.reporters

import android.app.Application
import java.math.BigDecimal

class TorlerelReporter(app: Application) : ITorlerelReporter
{
    // Set once at construction and never changed afterwards.
    private val reporters: List<ITorlerelReporter>

    // Declared above init on purpose, because Kotlin runs initializers and init blocks in textual
    // order. If these were moved below init, the list would receive them before they are assigned.
    private val appsFlyerReporter = AppsFlyerReporter(app)
    private val firebaseReporter = FirebaseReporter(app)

    // A null URL is dropped here rather than passed on, and only the Firebase reporter receives
    // these values.
    fun setLastUrl(url: String?) { url?.let{ firebaseReporter.setLastUrl(it) } }
    fun setApiUrl(url: String?) { url?.let{ firebaseReporter.setApiUrl(it) } }
    // Unlike the setters above, a null login is passed to both reporters.
    fun setUserLogin(login: String?)
    {
        firebaseReporter.setUserLogin(login)
        appsFlyerReporter.setCUID(login)
    }


    init
    {
        // Each event reaches the reporters in this list order.
        reporters = if(needSend()) listOf(
                YandexMetricaReporter(app),
                firebaseReporter,
                FabricReporter(app),
                appsFlyerReporter,
                FacebookReporter(app)
        )
        else emptyList()
    }

    // Every send method below calls each reporter in turn. If one reporter throws, the reporters
    // after it in the list miss that event.
    override fun sendInvite(code: String)
    {
        reporters.forEach{ it.sendInvite(code) }
    }

    override fun sendApiUrl(url: String?)
    {
        reporters.forEach{ it.sendApiUrl(url) }
    }

    override fun sendRegistration(login: String, currency: String)
    {
        reporters.forEach{ it.sendRegistration(login, currency) }
    }

    override fun sendLogin(login: String, currency: String)
    {
        reporters.forEach{ it.sendLogin(login, currency) }
    }

    override fun sendRegistrationComplete(login: String, currency: String)
    {
        reporters.forEach{ it.sendRegistrationComplete(login, currency) }

    }

    override fun sendIdentification(login: String?, success: Boolean)
    {
        reporters.forEach{ it.sendIdentification(login, success) }
    }

    override fun sendStake(sport_id: String, outcomeType: Int, sum: BigDecimal, currency: String?)
    {
        reporters.forEach{ it.sendStake(sport_id, outcomeType, sum, currency) }
    }

    override fun sendExpress(sum: BigDecimal, currency: String?)
    {
        reporters.forEach{ it.sendExpress(sum, currency) }
    }

    override fun sendSystem(sum: BigDecimal, currency: String?)
    {
        reporters.forEach{ it.sendSystem(sum, currency) }
    }

    override fun sendPayTry(login: String, method: String, sum: BigDecimal)
    {
        reporters.forEach{ it.sendPayTry(login, method, sum) }
    }

    override fun sendPayCompleted(login: String, method: String, sum: BigDecimal, currency: String?)
    {
        reporters.forEach{ it.sendPayCompleted(login, method, sum, currency) }
    }

    override fun sendWithdraw(login: String, method: String, sum: BigDecimal)
    {
        reporters.forEach{ it.sendWithdraw(login, method, sum) }
    }

    override fun sendSetEmail(login: String, email: String, success: Boolean, reason: String?)
    {
        reporters.forEach{ it.sendSetEmail(login, email, success, reason)}
    }

    override fun sendChangeEmail(login: String, email: String, success: Boolean, reason: String?)
    {
        reporters.forEach{ it.sendChangeEmail(login, email, success, reason)}
    }

    // This method is not part of the interface, so only the Yandex reporter gets it. firstOrNull
    // makes the call a no-op when the list is empty.
    fun sendNotificationReceived(title: String, isForeground: Boolean)
    {
        reporters.filterIsInstance<YandexMetricaReporter>().firstOrNull()?.sendNotificationReceived(title, isForeground)
    }

    // Always returns true as written, so the reporter list is always filled.
    fun needSend(): Boolean
    {
        return true
    }
}
