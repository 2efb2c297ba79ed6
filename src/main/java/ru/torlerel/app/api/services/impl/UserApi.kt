/*
 * Declares the account operations of the API layer: balance and histories, deposit and withdrawal
 * methods and cancellations, push token, referrals, match results, e-mail actions, profile editing
 * and user messages. Every method returns a nullable response type, so callers must handle null as
 * well as an error object inside a response. Being internal, the interface is visible only within
 * its module.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.CpsOutlistResponse
import ru.torlerel.app.api.response.CpsOutlistStatusResponse
import ru.torlerel.app.api.response.TransactionHistoryResponse
import ru.torlerel.app.api.response.api2.Balance2Response
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.EmailActionsResponse
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.api.response.api2.InOutBackResponse
import ru.torlerel.app.api.response.api2.InOutL2LBackResponse
import ru.torlerel.app.api.response.api2.MatchResult2Response
import ru.torlerel.app.api.response.api2.PayList2Response
import ru.torlerel.app.api.response.api2.SetToken2Response
import ru.torlerel.app.api.response.api2.UserEdit2Step0Response
import ru.torlerel.app.api.response.api2.UserEdit2Step1Response
import ru.torlerel.app.api.response.api2.UserEdit2Step2Response
import ru.torlerel.app.api.response.api2.UserInfo2Response
import ru.torlerel.app.api.response.api2.UserMessages2Response
import ru.torlerel.app.api.response.api2.referrals.ReferralCodeResponse
import ru.torlerel.app.api.response.api2.referrals.ReferralsPercentageResponse
import ru.torlerel.app.api.response.api2.referrals.ReferralsResponse

internal interface UserApi {
    /**
     * offset pages through the transaction list; no page size is fixed by this interface.
     */
    fun getTransactionsHistory(offset: Int): TransactionHistoryResponse?

    fun getUserInfo(): UserInfo2Response?

    fun getHistory(filter: String, offset: Int): History2Response?

    fun getDepositMethod(): PayList2Response?

    fun getWithdrawMethod(): PayList2Response?

    fun accept(accept: Boolean): Base2Response?

    fun resendSmsWithdraw(sum: Int, type: String, ref: Long, uid: Long, id: Long): Base2Response?

    fun cancelWithdraw(id: Long): InOutBackResponse?

    fun cancelL2LWithdraw(id: Long): InOutL2LBackResponse?

    fun getBalance(): Balance2Response?

    fun setToken(token: String, name: String, currencyId: Int): SetToken2Response?

    fun getReferrals(): ReferralsResponse?

    fun getReferralDepositBonuses(user_id: String): ReferralsPercentageResponse?

    fun getReferralCode(): ReferralCodeResponse?

    fun getWithdrawItemStatus(id: Long, uid: Long): CpsOutlistStatusResponse?

    fun getWithdrawOutlist(): CpsOutlistResponse?

    fun getMatchResult(sportId: Long, matchId: Long): MatchResult2Response?

    fun setUserEmail(emailNew: String?, code: String?): EmailActionsResponse?
    fun verifyUserEmail(code: String?): EmailActionsResponse?
    /**
     * A null code is left out of the request, so a change can be sent without a code for the old
     * address.
     */
    fun changeUserEmail(emailNew: String?, codeOld: String?, codeNew: String?): EmailActionsResponse?

    fun userSettings(): Base2Response?
    fun userEdit(): UserEdit2Step0Response?
    fun userEdit(email_code: String): UserEdit2Step2Response?
    fun userEdit(family: String, l_name: String, f_name: String, email: String?,
                 question: String, answer: String,
                 passp: String, tel: String): UserEdit2Step1Response?

    fun userMessageRead(id: String): Base2Response?
    fun userMessagesUnread(): UserMessages2Response?
    fun userMessages(): UserMessages2Response?
}
