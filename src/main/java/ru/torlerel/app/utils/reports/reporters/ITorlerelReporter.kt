/*
 * Lists the analytics events the app can report, with one method per event. Each implementation
 * maps a call to its own event names and parameters and may do nothing for some methods.
 */
package ru.torlerel.app.utils.reports.reporters

import java.math.BigDecimal

interface ITorlerelReporter {

    fun sendLogin(login: String, currency: String)
    fun sendRegistrationComplete(login: String, currency: String)
    fun sendRegistration(login: String, currency: String)
    fun sendInvite(code: String)
    fun sendApiUrl(url: String?)
    fun sendIdentification(login: String?, success: Boolean)
    /**
     * outcomeType is an Int that both implementations send as its decimal string under the live
     * parameter.
     */
    fun sendStake(sport_id: String, outcomeType: Int, sum: BigDecimal, currency: String?)
    fun sendExpress(sum: BigDecimal, currency: String?)
    fun sendSystem(sum: BigDecimal, currency: String?)
    fun sendPayTry(login: String, method: String, sum: BigDecimal)
    fun sendPayCompleted(login: String, method: String, sum: BigDecimal, currency: String?)
    fun sendWithdraw(login: String, method: String, sum: BigDecimal)
    fun sendSetEmail(login: String, email: String, success: Boolean, reason: String?)
    fun sendChangeEmail(login: String, email: String, success: Boolean, reason: String?)
}
