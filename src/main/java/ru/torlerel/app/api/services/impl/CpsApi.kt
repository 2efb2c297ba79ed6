/*
 * Declares the payment-related calls behind the CPS prefix. Each call takes its inputs as plain
 * values and returns a nullable response, so implementers can signal an unavailable result with
 * null.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.api2.cps.CpsAuthResponse
import ru.torlerel.app.api.response.api2.cps.CpsInMoneyResponse
import ru.torlerel.app.api.response.api2.cps.CpsListCardResponse
import ru.torlerel.app.api.response.api2.cps.CpsListYandexResponse
import ru.torlerel.app.api.response.api2.cps.CpsOutMoneyResponse
import ru.torlerel.app.api.response.api2.cps.CpsPayoutSmsResponse
import ru.torlerel.app.api.response.api2.cps.CpsSmscheckResponse

interface CpsApi {
    fun cpsAuth(
    ): CpsAuthResponse?

    fun cpsSmscheck(
        auth_code: String
    ): CpsSmscheckResponse?

    fun cpsListCard(
    ): CpsListCardResponse?

    fun cpsListYandex(
    ): CpsListYandexResponse?

    fun cpsDeposit(
        sum: Int,
        provider: String,
        phoneNumber: String?,
        email: String?,
    ): CpsInMoneyResponse?

    fun cpsWithdraw(
        sum: Int,
        provider: String,
        ref_id: String,
        email: String?,
    ): CpsOutMoneyResponse?

    fun cpsPayoutSms(
        id: String,
        uid: String,
        code: String
    ): CpsPayoutSmsResponse?
}
