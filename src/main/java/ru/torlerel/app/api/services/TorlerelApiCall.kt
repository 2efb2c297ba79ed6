/*
 * Gathers sixteen injected API implementations behind one object that implements sixteen
 * interfaces, so callers can hold a single dependency for authentication, line data, account,
 * basket, payments, toto, favorites and other requests. A call enters an override here, goes to
 * the one delegate that owns that operation with its arguments in the same order, and the
 * delegate's result comes back unchanged. The only state is the sixteen private references set at
 * construction, and this class adds no call order of its own. Constructor parameters are
 * positional, so building it by position needs the same order of sixteen arguments.
 */
package ru.torlerel.app.api.services

import com.google.gson.JsonArray
import okhttp3.ResponseBody
import retrofit2.Call
import ru.torlerel.app.api.data.bestexpress.Bets
import ru.torlerel.app.api.data.bestexpress.Leaders
import ru.torlerel.app.api.data.bestexpress.MyPlace
import ru.torlerel.app.api.response.CpsOutlistResponse
import ru.torlerel.app.api.response.CpsOutlistStatusResponse
import ru.torlerel.app.api.response.MatchResultResponse
import ru.torlerel.app.api.response.ProofyResponse
import ru.torlerel.app.api.response.TransactionHistoryResponse
import ru.torlerel.app.api.response.api2.Auth2Response
import ru.torlerel.app.api.response.api2.Balance2Response
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.Basket2Response
import ru.torlerel.app.api.response.api2.BetGames2Response
import ru.torlerel.app.api.response.api2.Cashout2Response
import ru.torlerel.app.api.response.api2.CasinoResponse
import ru.torlerel.app.api.response.api2.Champs2Response
import ru.torlerel.app.api.response.api2.ChangePassword2Response
import ru.torlerel.app.api.response.api2.EmailActionsResponse
import ru.torlerel.app.api.response.api2.Favorites2Response
import ru.torlerel.app.api.response.api2.Freebet2Response
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.api.response.api2.InOutBackResponse
import ru.torlerel.app.api.response.api2.InOutL2LBackResponse
import ru.torlerel.app.api.response.api2.MatchResult2Response
import ru.torlerel.app.api.response.api2.Matches2Response
import ru.torlerel.app.api.response.api2.PasswordRecovery2Response
import ru.torlerel.app.api.response.api2.PayList2Response
import ru.torlerel.app.api.response.api2.RegPromocodes2Response
import ru.torlerel.app.api.response.api2.Registration2Response
import ru.torlerel.app.api.response.api2.Search2Response
import ru.torlerel.app.api.response.api2.SetSpec2Response
import ru.torlerel.app.api.response.api2.SetToken2Response
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.api.response.api2.Spec2Response
import ru.torlerel.app.api.response.api2.Sports2Response
import ru.torlerel.app.api.response.api2.Stakes2Response
import ru.torlerel.app.api.response.api2.TotoShow2Response
import ru.torlerel.app.api.response.api2.UserEdit2Step0Response
import ru.torlerel.app.api.response.api2.UserEdit2Step1Response
import ru.torlerel.app.api.response.api2.UserEdit2Step2Response
import ru.torlerel.app.api.response.api2.UserInfo2Response
import ru.torlerel.app.api.response.api2.UserMessages2Response
import ru.torlerel.app.api.response.api2.act16.Act16AccessResponse
import ru.torlerel.app.api.response.api2.act16.Act16DetailResponse
import ru.torlerel.app.api.response.api2.act16.Act16ListPeriodResponse
import ru.torlerel.app.api.response.api2.act16.Act16ListResponse
import ru.torlerel.app.api.response.api2.act16.Act16MyResultResponse
import ru.torlerel.app.api.response.api2.act16.Act16Response
import ru.torlerel.app.api.response.api2.act16.Act16RulesResponse
import ru.torlerel.app.api.response.api2.act16.Act16ShowPeriodResponse
import ru.torlerel.app.api.response.api2.cps.CpsAuthResponse
import ru.torlerel.app.api.response.api2.cps.CpsInMoneyResponse
import ru.torlerel.app.api.response.api2.cps.CpsListCardResponse
import ru.torlerel.app.api.response.api2.cps.CpsListYandexResponse
import ru.torlerel.app.api.response.api2.cps.CpsOutMoneyResponse
import ru.torlerel.app.api.response.api2.cps.CpsPayoutSmsResponse
import ru.torlerel.app.api.response.api2.cps.CpsSmscheckResponse
import ru.torlerel.app.api.response.api2.passwordrecovery.Recover2Response
import ru.torlerel.app.api.response.api2.passwordrecovery.RecoverSms2Response
import ru.torlerel.app.api.response.api2.referrals.ReferralCodeResponse
import ru.torlerel.app.api.response.api2.referrals.ReferralsPercentageResponse
import ru.torlerel.app.api.response.api2.referrals.ReferralsResponse
import ru.torlerel.app.api.response.dev.GiftResponse
import ru.torlerel.app.api.response.dev.VersionResponse
import ru.torlerel.app.api.response.olimpbet.IdentificationResponse
import ru.torlerel.app.api.services.impl.Act16Api
import ru.torlerel.app.api.services.impl.Act16ApiImpl
import ru.torlerel.app.api.services.impl.AuthApi
import ru.torlerel.app.api.services.impl.AuthApiImpl
import ru.torlerel.app.api.services.impl.BasketApi
import ru.torlerel.app.api.services.impl.BasketApiImlp
import ru.torlerel.app.api.services.impl.BestExpressApi
import ru.torlerel.app.api.services.impl.CasinoApi
import ru.torlerel.app.api.services.impl.CpsApi
import ru.torlerel.app.api.services.impl.CpsApiImpl
import ru.torlerel.app.api.services.impl.DevApi
import ru.torlerel.app.api.services.impl.DevApiImpl
import ru.torlerel.app.api.services.impl.FavoritesApi
import ru.torlerel.app.api.services.impl.FavoritesApiImpl
import ru.torlerel.app.api.services.impl.GeoApi
import ru.torlerel.app.api.services.impl.LineApi
import ru.torlerel.app.api.services.impl.LineApiImpl
import ru.torlerel.app.api.services.impl.MiscApi
import ru.torlerel.app.api.services.impl.MiscApiImpl
import ru.torlerel.app.api.services.impl.TorlerelBetApi
import ru.torlerel.app.api.services.impl.TorlerelBetApiImpl
import ru.torlerel.app.api.services.impl.ProofyApi
import ru.torlerel.app.api.services.impl.ProofyApiImpl
import ru.torlerel.app.api.services.impl.TotoApi
import ru.torlerel.app.api.services.impl.TotoApiImpl
import ru.torlerel.app.api.services.impl.UserApi
import ru.torlerel.app.api.services.impl.UserApiImpl
import ru.torlerel.app.api.services.impl.VFLMobileApi

/**
 * Единая точка доступа к API: каждый вызов делегируется соответствующей реализации.
 */

class TorlerelApiCall(
    private val authApiImpl : AuthApiImpl,
    private val lineApiImpl : LineApiImpl,
    private val userApiImpl : UserApiImpl,
    private val basketApiImlp : BasketApiImlp,
    private val act16ApiImpl : Act16ApiImpl,
    private val cpsApiImpl: CpsApiImpl,
    private val totoApiImpl: TotoApiImpl,
    private val favoritesApiImpl: FavoritesApiImpl,
    private val miscApiImpl: MiscApiImpl,
    private val devApiImpl: DevApiImpl,
    private val torlerelBetApiImpl: TorlerelBetApiImpl,
    private val proofyApiImpl: ProofyApiImpl,
    private val geoApiImpl: GeoApi,
    private val vflMobileApiImpl: VFLMobileApi,
    private val bestExpressApiImpl: BestExpressApi,
    private val casinoApiImpl: CasinoApi

) : AuthApi, LineApi, UserApi, BasketApi, Act16Api, CpsApi, TotoApi,
    FavoritesApi, MiscApi, DevApi, TorlerelBetApi, ProofyApi, GeoApi ,VFLMobileApi , BestExpressApi,CasinoApi {

    /**
     * Every member only forwards to one injected implementation, with no caching, retry or
     * argument checks of its own. Geo, VFL mobile, best express and casino are injected as
     * interfaces rather than concrete classes. Other members leave their return types to be
     * inferred from the delegate.
     */
    override fun accept(accept: Boolean) = userApiImpl.accept(accept)

    /**
     * act16Access through act16Winner are all routed to act16ApiImpl; act16Add requires a non-null
     * cid, while act16Join accepts a nullable one and hands a null on as is.
     */
    override fun act16Access() = act16ApiImpl.act16Access()

    override fun act16Add(cid: Long) = act16ApiImpl.act16Add(cid)

    /**
     * The arguments go on in the order login, uid, pos, id. The nullable id reaches the delegate
     * as null when the caller has none.
     */
    override fun act16Detail(login: String,
                             uid: String,
                             pos: Int,
                             id: Long?) = act16ApiImpl.act16Detail(login, uid, pos, id)

    override fun act16Join(cid: Long?) = act16ApiImpl.act16Join(cid)

    override fun act16List() = act16ApiImpl.act16List()

    override fun act16ListPeriod() = act16ApiImpl.act16ListPeriod()

    override fun act16MyResult() = act16ApiImpl.act16MyResult()

    override fun act16Rules() = act16ApiImpl.act16Rules()

    override fun act16ShowPeriod(period: Int) = act16ApiImpl.act16ShowPeriod(period)

    override fun act16Winner() = act16ApiImpl.act16Winner()

    /**
     * The explicit Base2Response? return type means the delegate's result must be assignable to
     * it. The JsonArray instance is handed over as given, and bets are built in vflMobileApiImpl.
     * clearBets and saveBets go to the same delegate.
     */
    override fun addBets(bets: JsonArray): Base2Response? = vflMobileApiImpl.addBets(bets)

    /**
     * The value is a Double, but the stake sum travels as a String. The explicit Basket2Response?
     * type pins this override's result even if the delegate's inferred type changes.
     */
    override fun addToBasket(
        sport_id: String,
        apid: String,
        value: Double,
        outcomeType: Int,
        sum: String): Basket2Response? = basketApiImlp
        .addToBasket(sport_id, apid, value, outcomeType, sum)

    /**
     * Adding to favorites needs both match and sport ids, whereas removeFromFavorite below passes
     * only the match id.
     */
    override fun addToFavorite(matchid: Long, sportid: Long) = favoritesApiImpl.addToFavorite(matchid, sportid)

    override fun auth(
        login: String,
        password: String) = authApiImpl.auth(login, password)

    /**
     * bets, leaders and myPlace go to bestExpressApiImpl, which is injected through its interface
     * type, so any BestExpressApi implementation can be supplied.
     */
    override fun bets(id: Long) = bestExpressApiImpl.bets(id)

    /**
     * Both withdrawal cancellations take a Long id and go to userApiImpl, but to separate delegate
     * methods, so choosing the wrong one still compiles.
     */
    override fun cancelL2LWithdraw(id: Long) = userApiImpl.cancelL2LWithdraw(id)

    override fun cancelWithdraw(id: Long) = userApiImpl.cancelWithdraw(id)

    /**
     * Unlike most ids here, this one is an Int, and the amount is a String. Cashout goes through
     * miscApiImpl, not userApiImpl.
     */
    override fun cashout(
        id: Int,
        amount: String) = miscApiImpl.cashout(id, amount)

    override fun changePassword(old_pass: String, new_pass: String) = authApiImpl.changePassword(old_pass, new_pass)

    /**
     * All three parameters are nullable and are passed on without checks. A caller may send any
     * subset, and the delegate decides what a missing value means.
     */
    override fun changeUserEmail(
        emailNew: String?,
        codeOld: String?,
        codeNew: String?
    ) = userApiImpl.changeUserEmail(emailNew, codeOld, codeNew)

    /**
     * This is the one member routed to proofyApiImpl.
     */
    override fun checkEmail(email: String) = proofyApiImpl.checkEmail(email)

    override fun clearBasket() = basketApiImlp.clearBasket()

    override fun clearBets() = vflMobileApiImpl.clearBets()

    override fun cpsAuth() = cpsApiImpl.cpsAuth()

    /**
     * The deposit sum is an Int, unlike the String sums of the basket calls. The phone number and
     * email may be null and reach cpsApiImpl as null.
     */
    override fun cpsDeposit(
        sum: Int,
        provider: String,
        phoneNumber: String?,
        email: String?
    ) = cpsApiImpl.cpsDeposit(sum, provider, phoneNumber, email)

    override fun cpsListCard() = cpsApiImpl.cpsListCard()

    override fun cpsListYandex() = cpsApiImpl.cpsListYandex()

    /**
     * The three parameters are all Strings, so swapping id, uid and code compiles. Only the order
     * here and at the call site keeps them straight.
     */
    override fun cpsPayoutSms(id: String, uid: String, code: String) = cpsApiImpl.cpsPayoutSms(id, uid, code)

    override fun cpsSmscheck(auth_code: String) = cpsApiImpl.cpsSmscheck(auth_code)

    /**
     * ref_id must be non-null here, while email may be null, just as in cpsDeposit.
     */
    override fun cpsWithdraw(
        sum: Int,
        provider: String,
        ref_id: String,
        email: String?) = cpsApiImpl.cpsWithdraw(sum, provider, ref_id, email)

    override fun getBalance() = userApiImpl.getBalance()

    /**
     * getBasket and getBasketResponse are distinct delegate methods, so each caller picks one by
     * the result it expects.
     */
    override fun getBasket() = basketApiImlp.getBasket()

    override fun getBasketResponse() = basketApiImlp.getBasketResponse()

    override fun getBetGames() = miscApiImpl.getBetGames()

    /**
     * The captcha token used here is the same kind of value that recover later takes as
     * captchaToken, together with the captchaCode the user entered.
     */
    override fun getCaptcha(captchaToken: String) = authApiImpl.getCaptcha(captchaToken)

    override fun getCasinoUrl() = casinoApiImpl.getCasinoUrl()

    /**
     * sport_id is required, and a null time passes through unchanged.
     */
    override fun getChamps(
            isLive: Boolean,
            sport_id: Long,
            time: Int?
    ) = lineApiImpl.getChamps(isLive, sport_id, time)

    /**
     * The geo delegate is typed as the GeoApi interface, so the country lookup comes from whatever
     * GeoApi implementation is injected.
     */
    override fun getCountry() = geoApiImpl.getCountry()

    override fun getDepositMethod() = userApiImpl.getDepositMethod()

    override fun getFavorites() = favoritesApiImpl.getFavorites()

    override fun getFreebet() = miscApiImpl.getFreebet()

    /**
     * getGift and getVersion are the two calls routed to devApiImpl.
     */
    override fun getGift(phone: String) = devApiImpl.getGift(phone)

    /**
     * The history query pairs a filter string with a paging offset, while getTransactionsHistory
     * below pages by offset alone.
     */
    override fun getHistory(filter: String, offset: Int) = userApiImpl.getHistory(filter, offset)

    /**
     * This takes sport and match ids and goes to userApiImpl. matchResult below takes only a
     * nullable match id and goes to miscApiImpl, so the two are not interchangeable.
     */
    override fun getMatchResult(sportId: Long, matchId: Long) = userApiImpl.getMatchResult(sportId, matchId)

    /**
     * Sport and champ ids are both nullable Longs in adjacent positions, so passing them in
     * swapped order compiles.
     */
    override fun getMatches(
            isLive: Boolean,
            sport_id: Long?,
            champ_id: Long?,
            time: Int?
    ) = lineApiImpl.getMatches(isLive, sport_id, champ_id, time)

    override fun getReferralCode() = userApiImpl.getReferralCode()

    /**
     * The user id is a String here, though other ids in this class are Long.
     */
    override fun getReferralDepositBonuses(user_id: String) = userApiImpl.getReferralDepositBonuses(user_id)

    override fun getReferrals() = userApiImpl.getReferrals()

    /**
     * getRulesData and getRulesParameters share the same nullable session and country but call
     * separate delegate methods.
     */
    override fun getRulesData(session: String?, country: String?) = miscApiImpl.getRulesData(session, country)

    override fun getRulesParameters(session: String?, country: String?) = miscApiImpl.getRulesParameters(session, country)

    override fun getSearch(query: String) = miscApiImpl.getSearch(query)

    override fun getSlice2(sport_id: Long?) = lineApiImpl.getSlice2(sport_id)

    /**
     * getSpec and setSpec both use miscApiImpl; setSpec sends a Long id with a String sum.
     */
    override fun getSpec() = miscApiImpl.getSpec()

    override fun getSports(
            isLive: Boolean,
            time: Int?
    ) = lineApiImpl.getSports(isLive, time)

    /**
     * id and sport_id are both Long, so only their order tells them apart. For example,
     * getStakes2(true, 5, 7) sends match 5 of sport 7.
     */
    override fun getStakes2(
            isLive: Boolean,
            id: Long,
            sport_id: Long
    ) = lineApiImpl.getStakes2(isLive, id, sport_id)

    /**
     * A null toto_id goes to totoApiImpl unchanged.
     */
    override fun getToto(toto_id: Long?) = totoApiImpl.getToto(toto_id)

    /**
     * The same HashMap instance the caller built is handed to the delegate, with no copy made in
     * this method. saveToto takes that map again, plus a hash String and an Int sum.
     */
    override fun checkToto(parameters: HashMap<String, Long>) = totoApiImpl.checkToto(parameters)

    override fun saveToto(
        parameters: HashMap<String, Long>,
        hash: String,
        sum: Int) = totoApiImpl.saveToto(parameters, hash, sum)

    override fun getTransactionsHistory(offset: Int) = userApiImpl.getTransactionsHistory(offset)

    override fun getUserInfo() = userApiImpl.getUserInfo()

    override fun getVersion() = devApiImpl.getVersion()

    /**
     * Both ids are Long, so their order must match the delegate's.
     */
    override fun getWithdrawItemStatus(id: Long, uid: Long) = userApiImpl.getWithdrawItemStatus(id, uid)

    override fun getWithdrawMethod() = userApiImpl.getWithdrawMethod()

    override fun getWithdrawOutlist() = userApiImpl.getWithdrawOutlist()

    override fun leaders(
        date: String?) = bestExpressApiImpl.leaders(date)

    /**
     * A null bonusId is passed through for an express bet without a bonus.
     */
    override fun makeBetExpress(sum: String, bonusId: Int?) = basketApiImlp
        .makeBetExpress(sum, bonusId)

    /**
     * The system identifier is a String, not a number.
     */
    override fun makeBetSystem(sum: String, system_id: String) = basketApiImlp.makeBetSystem(sum, system_id)

    /**
     * makeFastBet, makeFastBetBonus, makeFastBetFreeBet and makeFastBetVfl all go to
     * basketApiImlp. The bonus variant adds an Int bonus_id, the free-bet variant makes value
     * nullable, and the Vfl variant drops sport_id and outcomeType.
     */
    override fun makeFastBet(
        sport_id: String,
        apid: String,
        value: Double,
        outcomeType: Int,
        sum: String) = basketApiImlp
        .makeFastBet(sport_id, apid, value, outcomeType, sum)

    override fun makeFastBetBonus(
        sport_id: String,
        apid: String,
        value: Double,
        outcomeType: Int,
        sum: String,
        bonus_id: Int) = basketApiImlp
        .makeFastBetBonus(sport_id, apid, value, outcomeType, sum, bonus_id)

    override fun makeFastBetFreeBet(
        sport_id: String,
        apid: String,
        value: Double?,
        outcomeType: Int,
        sum: String) = basketApiImlp
        .makeFastBetFreeBet(sport_id, apid, value, outcomeType, sum)

    override fun makeFastBetVfl(
        apid: String,
        value: Double,
        sum: String) = basketApiImlp.makeFastBetVfl(apid, value, sum)

    /**
     * The map of values is handed over as given, so its keys must be the ones basketApiImlp
     * expects.
     */
    override fun makeSingleBet(
        values: Map<String, String>) = basketApiImlp
        .makeSingleBet(values)

    override fun matchResult(matchid: Long?) = miscApiImpl.matchResult(matchid)

    override fun myPlace() = bestExpressApiImpl.myPlace()

    /**
     * There are nine arguments in a fixed order, and seven of them are Strings. skype and login
     * may be null, and platform is an Int.
     */
    override fun postIdentification(
        phone: String,
        name: String,
        email: String,
        page1: String,
        page2: String,
        skype: String?,
        login: String?,
        idCallType: String,
        platform: Int) = torlerelBetApiImpl
        .postIdentification(phone, name, email, page1, page2, skype, login, idCallType, platform)

    /**
     * Four Strings in a row, so the code, phone, captcha code and token rely only on their order.
     */
    override fun recover(code: String, phone: String, captchaCode: String, captchaToken: String) = authApiImpl.recover(code, phone, captchaCode, captchaToken)

    override fun recoverPassword(kind: String, data: String) = authApiImpl.recoverPassword(kind, data)

    /**
     * The password and its retype are both passed on. Any comparison between them is left to
     * authApiImpl.
     */
    override fun recoverSms(
        phone: String,
        smsCode: String,
        password: String,
        passwordRetype: String
    ) = authApiImpl.recoverSms(phone, smsCode, password, passwordRetype)

    /**
     * regPromocode goes to miscApiImpl, while register below takes its own nullable promo and goes
     * to authApiImpl.
     */
    override fun regPromocode(promo: String) = miscApiImpl.regPromocode(promo)

    /**
     * currency is an Int id, and promo and email may be null.
     */
    override fun register(phone: String,
                          currency: Int,
                          promo: String?,
                          email: String?) = authApiImpl
        .register(phone, currency, promo, email)

    /**
     * The key here is apid, value and outcomeType without sport_id, with value nullable, unlike
     * addToBasket.
     */
    override fun removeFromBasket(
        apid: String,
        value: Double?,
        outcomeType: Int) = basketApiImlp.removeFromBasket(apid, value, outcomeType)

    override fun removeFromFavorite(matchid: Long) = favoritesApiImpl.removeFromFavorite(matchid)

    /**
     * ref, uid and id are all Longs, so their order matters. The explicit Base2Response? type
     * fixes the result type.
     */
    override fun resendSmsWithdraw(
        sum: Int,
        type: String,
        ref: Long,
        uid: Long,
        id: Long): Base2Response? = userApiImpl.resendSmsWithdraw(sum, type, ref, uid, id)

    /**
     * The sum is a String and the bet type an Int. This is the third call to vflMobileApiImpl,
     * after addBets and clearBets.
     */
    override fun saveBets(sum: String, betType : Int) = vflMobileApiImpl.saveBets(sum, betType)

    override fun setSpec(id: Long, sum: String) = miscApiImpl.setSpec(id, sum)

    /**
     * The token is sent with a name and an Int currency id.
     */
    override fun setToken(
            token: String,
            name: String,
            currencyId: Int
    ) = userApiImpl.setToken(token, name, currencyId)

    /**
     * Both arguments are nullable and are forwarded without checks.
     */
    override fun setUserEmail(emailNew: String?, code: String?) = userApiImpl.setUserEmail(emailNew, code)

    /**
     * Three userEdit overloads are told apart by their argument lists, with none, eight, or the
     * single email_code. All of them go to userApiImpl.
     */
    override fun userEdit() = userApiImpl.userEdit()

    /**
     * The eight Strings go on in order, and only email may be null.
     */
    override fun userEdit(
            family: String,
            l_name: String,
            f_name: String,
            email: String?,
            question: String,
            answer: String,
            passp: String,
            tel: String
    ) = userApiImpl.userEdit(family, l_name, f_name, email, question, answer, passp, tel)

    override fun userEdit(email_code: String) = userApiImpl.userEdit(email_code)

    /**
     * A message is marked read by its String id. The list and unread calls are separate delegate
     * methods.
     */
    override fun userMessageRead(id: String) = userApiImpl.userMessageRead(id)

    override fun userMessages() = userApiImpl.userMessages()

    override fun userMessagesUnread() = userApiImpl.userMessagesUnread()

    override fun userSettings() = userApiImpl.userSettings()

    /**
     * A null code is forwarded as is, as in the other email methods.
     */
    override fun verifyUserEmail(code: String?) = userApiImpl.verifyUserEmail(code)
}
