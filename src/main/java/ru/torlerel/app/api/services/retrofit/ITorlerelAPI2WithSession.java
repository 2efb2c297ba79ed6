/*
 * Declares the session-scoped API calls: act16 actions, the bet basket and fast bets, favourites,
 * the cps deposit and withdrawal flow, messages, history, match and sport lists, referrals, toto
 * and profile editing. Every method is a form-encoded POST that returns an unstarted Retrofit
 * Call. Most methods carry the custom AddSession marker, and many also carry AddTimeShift.
 * Retrofit itself ignores such annotations, so whatever they add comes from code that reads them
 * at call time. Retrofit leaves null String and boxed arguments out of the form, while primitive
 * ints and longs are always sent.
 */
package ru.torlerel.app.api.services.retrofit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import ru.torlerel.app.api.response.CpsOutlistResponse;
import ru.torlerel.app.api.response.CpsOutlistStatusResponse;
import ru.torlerel.app.api.response.TransactionHistoryResponse;
import ru.torlerel.app.api.response.annotations.AddSession;
import ru.torlerel.app.api.response.annotations.AddTimeShift;
import ru.torlerel.app.api.response.api2.Balance2Response;
import ru.torlerel.app.api.response.api2.Base2Response;
import ru.torlerel.app.api.response.api2.Basket2Response;
import ru.torlerel.app.api.response.api2.Basket2SaveResponse;
import ru.torlerel.app.api.response.api2.BetGames2Response;
import ru.torlerel.app.api.response.api2.Cashout2Response;
import ru.torlerel.app.api.response.api2.Champs2Response;
import ru.torlerel.app.api.response.api2.ChangePassword2Response;
import ru.torlerel.app.api.response.api2.EmailActionsResponse;
import ru.torlerel.app.api.response.api2.Favorites2Response;
import ru.torlerel.app.api.response.api2.Freebet2Response;
import ru.torlerel.app.api.response.api2.History2Response;
import ru.torlerel.app.api.response.api2.InOutBackResponse;
import ru.torlerel.app.api.response.api2.InOutL2LBackResponse;
import ru.torlerel.app.api.response.api2.MatchResult2Response;
import ru.torlerel.app.api.response.api2.Matches2Response;
import ru.torlerel.app.api.response.api2.PayList2Response;
import ru.torlerel.app.api.response.api2.RegPromocodes2Response;
import ru.torlerel.app.api.response.api2.Search2Response;
import ru.torlerel.app.api.response.api2.SetSpec2Response;
import ru.torlerel.app.api.response.api2.SetToken2Response;
import ru.torlerel.app.api.response.api2.Slice2Response;
import ru.torlerel.app.api.response.api2.Spec2Response;
import ru.torlerel.app.api.response.api2.Sports2Response;
import ru.torlerel.app.api.response.api2.Stakes2Response;
import ru.torlerel.app.api.response.api2.TotoCheck2Response;
import ru.torlerel.app.api.response.api2.TotoSave2Response;
import ru.torlerel.app.api.response.api2.TotoShow2Response;
import ru.torlerel.app.api.response.api2.UserEdit2Step0Response;
import ru.torlerel.app.api.response.api2.UserEdit2Step1Response;
import ru.torlerel.app.api.response.api2.UserEdit2Step2Response;
import ru.torlerel.app.api.response.api2.UserInfo2Response;
import ru.torlerel.app.api.response.api2.UserMessages2Response;
import ru.torlerel.app.api.response.api2.act16.Act16DetailResponse;
import ru.torlerel.app.api.response.api2.act16.Act16ListPeriodResponse;
import ru.torlerel.app.api.response.api2.act16.Act16ListResponse;
import ru.torlerel.app.api.response.api2.act16.Act16MyResultResponse;
import ru.torlerel.app.api.response.api2.act16.Act16Response;
import ru.torlerel.app.api.response.api2.act16.Act16RulesResponse;
import ru.torlerel.app.api.response.api2.act16.Act16ShowPeriodResponse;
import ru.torlerel.app.api.response.api2.cps.CpsAuthResponse;
import ru.torlerel.app.api.response.api2.cps.CpsInMoneyResponse;
import ru.torlerel.app.api.response.api2.cps.CpsListCardResponse;
import ru.torlerel.app.api.response.api2.cps.CpsListYandexResponse;
import ru.torlerel.app.api.response.api2.cps.CpsOutMoneyResponse;
import ru.torlerel.app.api.response.api2.cps.CpsPayoutSmsResponse;
import ru.torlerel.app.api.response.api2.cps.CpsSmscheckResponse;
import ru.torlerel.app.api.response.api2.referrals.ReferralCodeResponse;
import ru.torlerel.app.api.response.api2.referrals.ReferralsPercentageResponse;
import ru.torlerel.app.api.response.api2.referrals.ReferralsResponse;

public interface ITorlerelAPI2WithSession {

    /**
     * Sends only cid. A null Long is dropped by Retrofit, which leaves the form with no fields at
     * all.
     */
    @FormUrlEncoded
    @POST("api/actions/act16/add")
    @AddSession
    Call<Act16Response> act16Add(
            @Field("cid") Long cid
    );

    /**
     * All four parameters are boxed or String, so the caller can send any subset by passing null
     * for the rest; each null is omitted from the form.
     */
    @FormUrlEncoded
    @POST("api/actions/act16/show")
    @AddSession
    Call<Act16DetailResponse> act16Detail(
            @Field("login") String login,
            @Field("uid") String uid,
            @Field("pos") Integer pos,
            @Field("id") Long id
    );

    /**
     * Same single-field form as act16Add, posted to the join path instead.
     */
    @FormUrlEncoded
    @POST("api/actions/act16/join")
    @AddSession
    Call<Act16Response> act16Join(
            @Field("cid") Long cid
    );

    /**
     * The dummy value only satisfies Retrofit's rule that a form must have a field; this call,
     * like the next three with AddTimeShift, adds no real input.
     */
    @FormUrlEncoded
    @POST("api/actions/act16/")
    @AddSession
    @AddTimeShift
    Call<Act16ListResponse> act16List(
            @Field("dummy") String dummy
    );

    @FormUrlEncoded
    @POST("api/actions/act16/listperiod")
    @AddSession
    @AddTimeShift
    Call<Act16ListPeriodResponse> act16ListPeriod(
            @Field("dummy") String dummy
    );

    /**
     * Carries AddSession but not AddTimeShift, unlike the neighbouring list and rules calls.
     */
    @FormUrlEncoded
    @POST("api/actions/act16/myresult")
    @AddSession
    Call<Act16MyResultResponse> act16MyResult(
            @Field("dummy") String dummy
    );


    @FormUrlEncoded
    @POST("api/actions/act16/rules")
    @AddSession
    @AddTimeShift
    Call<Act16RulesResponse> act16Rules(
            @Field("dummy") String dummy
    );

    /**
     * period is an Integer, so null leaves it out rather than sending zero.
     */
    @FormUrlEncoded
    @POST("api/actions/act16/showperiod")
    @AddSession
    @AddTimeShift
    Call<Act16ShowPeriodResponse> act16ShowPeriod(
            @Field("period") Integer period
    );

    /**
     * Returns the same Act16ListResponse type as act16List but posts to the winner path with the
     * winners field.
     */
    @FormUrlEncoded
    @POST("api/actions/act16/winner")
    @AddSession
    @AddTimeShift
    Call<Act16ListResponse> act16Winner(
            @Field("winners") Integer winners
    );

    /**
     * basket, basketAdd, basketClear and basketDelete all decode into Basket2Response.
     */
    @FormUrlEncoded
    @POST("api/basket")
    @AddSession
    @AddTimeShift
    Call<Basket2Response> basket(
            @Field("dummy") String dummy
    );

    /**
     * sum travels as a preformatted string, and coefs_ids is a single string, so any list of ids
     * must be joined by the caller beforehand.
     */
    @FormUrlEncoded
    @POST("api/basket/addnodel")
    @AddSession
    @AddTimeShift
    Call<Basket2Response> basketAdd(
            @Field("coefs_ids") String coefsId,
            @Field("sport_id") String sportId,
            @Field("sum") String sum
    );

    @FormUrlEncoded
    @POST("api/basket/clear")
    @AddSession
    @AddTimeShift
    Call<Basket2Response> basketClear(
            @Field("dummy") String dummy
    );

    /**
     * Takes the same single coefs_ids string as basketAdd, here naming the entries to remove.
     */
    @FormUrlEncoded
    @POST("api/basket/delete")
    @AddSession
    @AddTimeShift
    Call<Basket2Response> basketDelete(
            @Field("coefs_ids") String coefs_ids
    );

    /**
     * Three variants share api/basket/fast with the same six base fields. This one sends nothing
     * extra, the next adds bonus, and basketFastFreeBet adds fb. The ints are always sent, so
     * sending 0 is a different request from choosing an overload without that field.
     */
    @FormUrlEncoded
    @POST("api/basket/fast")
    @AddSession
    @AddTimeShift
    Call<Base2Response> basketFast(
            @Field("coefs_ids") String coefs_ids,
            @Field("sport_id") String sport_id,
            @Field("sum") String sum,
            @Field("save_any") int save_any,
            @Field("any_handicap") int any_handicap,
            @Field("fast") int fast
    );

    /**
     * Adds bonus as a primitive int, so the field is present on every call through this overload.
     */
    @FormUrlEncoded
    @POST("api/basket/fast")
    @AddSession
    @AddTimeShift
    Call<Base2Response> basketFast(
            @Field("coefs_ids") String coefs_ids,
            @Field("sport_id") String sport_id,
            @Field("sum") String sum,
            @Field("save_any") int save_any,
            @Field("any_handicap") int any_handicap,
            @Field("fast") int fast,
            @Field("bonus") int bonus
    );

    /**
     * Adds fb as a primitive int. The method name differs because its Java signature would
     * otherwise clash with the bonus overload.
     */
    @FormUrlEncoded
    @POST("api/basket/fast")
    @AddSession
    @AddTimeShift
    Call<Base2Response> basketFastFreeBet(
            @Field("coefs_ids") String coefs_ids,
            @Field("sport_id") String sport_id,
            @Field("sum") String sum,
            @Field("save_any") int save_any,
            @Field("any_handicap") int any_handicap,
            @Field("fast") int fast,
            @Field("fb") int fb
    );

    /**
     * First of three overloads on api/basket/save. It sends sum and system_type as strings, along
     * with three always-present int flags.
     */
    @FormUrlEncoded
    @POST("api/basket/save")
    @AddSession
    @AddTimeShift
    Call<Basket2SaveResponse> basketSave(
            @Field("sum") String sum,
            @Field("save_any") int save_any,
            @Field("any_handicap") int any_handicap,
            @Field("bet_type") int bet_type,
            @Field("system_type") String system_type
    );

    /**
     * setbonus is an Integer. When it is null Retrofit omits it, and the request matches the
     * previous overload exactly.
     */
    @FormUrlEncoded
    @POST("api/basket/save")
    @AddSession
    @AddTimeShift
    Call<Basket2SaveResponse> basketSave(
            @Field("sum") String sum,
            @Field("save_any") int save_any,
            @Field("any_handicap") int any_handicap,
            @Field("bet_type") int bet_type,
            @Field("system_type") String system_type,
            @Field("setbonus") Integer bonus
    );

    /**
     * The FieldMap supplies every field except the three ints. Retrofit form-encodes its keys and
     * values and throws if the map, a key or a value is null.
     */
    @FormUrlEncoded
    @POST("api/basket/save")
    @AddSession
    @AddTimeShift
    Call<Basket2SaveResponse> basketSave(
            @FieldMap Map<String, String> fields,
            @Field("save_any") int save_any,
            @Field("any_handicap") int any_handicap,
            @Field("bet_type") int bet_type
    );

    /**
     * No session marker here. A null itemId sends an empty form, and the trailing slash is part of
     * the URL that is sent.
     */
    @FormUrlEncoded
    @POST("api/user/inout/ltolback/")
    Call<InOutL2LBackResponse> cancelL2LWithdraw(
            @Field("id") Long itemId
    );

    /**
     * Same shape as cancelL2LWithdraw but on the plain back path, and it decodes into
     * InOutBackResponse.
     */
    @FormUrlEncoded
    @POST("api/user/inout/back/")
    Call<InOutBackResponse> cancelWithdraw(
            @Field("id") Long itemId
    );

    /**
     * bet_id is boxed and amount is a caller-formatted string; either may be omitted by passing
     * null.
     */
    @FormUrlEncoded
    @POST("api/user/cashout")
    @AddSession
    Call<Cashout2Response> cashout(
            @Field("bet_id") Integer bet_id,
            @Field("amount") String amount
    );

    /**
     * The Java parameter spotr_id goes out as sport_id. time is an Integer, so null omits it.
     */
    @FormUrlEncoded
    @POST("api/champs")
    @AddSession
    @AddTimeShift
    Call<Champs2Response> champs(
            @Field("live") String live,
            @Field("sport_id") String spotr_id,
            @Field("time") Integer time
    );

    /**
     * Sends the new address plus codes for the old and new addresses in one form, with no session
     * marker.
     */
    @FormUrlEncoded
    @POST("api/user/email/change")
    Call<EmailActionsResponse> changeEmail(
            @Field("email_new") String email_new,
            @Field("code_old") String code_old,
            @Field("code_new") String code_new
    );

    /**
     * Both the current and the new password travel as form fields in the POST body.
     */
    @FormUrlEncoded
    @POST("api/user/passchange")
    @AddSession
    Call<ChangePassword2Response> changePassword(
            @Field("passwr") String passwr,
            @Field("new_passw") String new_passw
    );

    @FormUrlEncoded
    @POST("api/cps/auth")
    @AddSession
    Call<CpsAuthResponse> cpsAuth(
            @Field("dummy") String dummy
    );

    /**
     * All four values are strings, so sum must already be formatted. Null phone or email is left
     * out.
     */
    @FormUrlEncoded
    @POST("api/cps/inmoney")
    @AddSession
    Call<CpsInMoneyResponse> cpsInMoney(
            @Field("sum") String sum,
            @Field("provider") String provider,
            @Field("phone") String phone,
            @Field("email") String email
    );

    @FormUrlEncoded
    @POST("api/cps/listcard")
    @AddSession
    Call<CpsListCardResponse> cpsListCard(
            @Field("dummy") String dummy
    );

    @FormUrlEncoded
    @POST("api/cps/listyandex")
    @AddSession
    Call<CpsListYandexResponse> cpsListYandex(
            @Field("dummy") String dummy
    );

    @FormUrlEncoded
    @POST("api/cps/outmoney")
    @AddSession
    Call<CpsOutMoneyResponse> cpsOutMoney(
            @Field("sum") String sum,
            @Field("provider") String provider,
            @Field("ref_id") String email,
            @Field("email") String dummy
    );

    /**
     * Mapping again follows the annotations: auth_code is sent as id, uid as uid, and smsCode as
     * auth_code.
     */
    @FormUrlEncoded
    @POST("api/cps/payoutsms")
    @AddSession
    Call<CpsPayoutSmsResponse> cpsPayoutSms(
            @Field("id") String auth_code,
            @Field("uid") String uid,
            @Field("auth_code") String smsCode
    );

    /**
     * Sends the single auth_code field; its response type is separate from cpsPayoutSms.
     */
    @FormUrlEncoded
    @POST("api/cps/smscheck")
    @AddSession
    Call<CpsSmscheckResponse> cpsSmsCheck(
            @Field("auth_code") String auth_code
    );


    /**
     * favorites, favoritesAdd and favoritesDelete all decode into Favorites2Response.
     */
    @FormUrlEncoded
    @POST("api/favorites")
    @AddSession
    Call<Favorites2Response> favorites(
            @Field("dummy") String dummy
    );


    /**
     * id and sport are primitive longs, so both are always sent and cannot be omitted.
     */
    @FormUrlEncoded
    @POST("api/favorites/add")
    @AddSession
    Call<Favorites2Response> favoritesAdd(
            @Field("id") long id,
            @Field("sport_id") long sport
    );

    @FormUrlEncoded
    @POST("api/favorites/delete")
    @AddSession
    Call<Favorites2Response> favoritesDelete(
            @Field("id") long id
    );

    @FormUrlEncoded
    @POST("api/actions/freebet")
    @AddSession
    Call<Freebet2Response> freebet(
            @Field("dummy") String dummy
    );

    /**
     * Carries no session marker, unlike most account calls here.
     */
    @FormUrlEncoded
    @POST("api/user/balance")
    Call<Balance2Response> getBalance(
            @Field("dummy") String dummy
    );

    /**
     * The three int flags are always sent; passing 0 still includes each field.
     */
    @FormUrlEncoded
    @POST("api/getbetgames")
    @AddSession
    Call<BetGames2Response> getBetGames(
            @Field("notmobile") int notMobile,
            @Field("onlytoken") int onlytoken,
            @Field("html") int html
    );

    @FormUrlEncoded
    @POST("api/user/messages")
    @AddSession
    Call<UserMessages2Response> getMessages(
            @Field("type") String type
    );

    /**
     * The parameter named number is sent as dummy, and the count comes back in the generic
     * Base2Response.
     */
    @FormUrlEncoded
    @POST("api/user/messages/count")
    @AddSession
    Call<Base2Response> getMessagesCount(
            @Field("dummy") String number
    );

    /**
     * uid1 is sent as uid. Neither id has a session marker, and a null Long drops its field.
     */
    @FormUrlEncoded
    @POST("api/cps/status")
    Call<CpsOutlistStatusResponse> getWithdrawItemStatus(
            @Field("id") Long id,
            @Field("uid") Long uid1
    );

    /**
     * Form carries only the dummy field, sent under that name from the parameter named number.
     */
    @FormUrlEncoded
    @POST("api/cps/outlist")
    Call<CpsOutlistResponse> getWithdrawOutlist(
            @Field("dummy") String number
    );

    /**
     * offset is a primitive int and is always sent, 0 included. A null filter is omitted.
     */
    @FormUrlEncoded
    @POST("api/user/history")
    @AddSession
    @AddTimeShift
    Call<History2Response> history(
            @Field("filter") String filter,
            @Field("offset") int offset
    );

    /**
     * live, sport_id and id are strings while time is an Integer; any null among them is omitted.
     */
    @FormUrlEncoded
    @POST("api/matches")
    @AddSession
    @AddTimeShift
    Call<Matches2Response> matches(
            @Field("live") String live,
            @Field("sport_id") String sport_id,
            @Field("id") String id,
            @Field("time") Integer time
    );

    /**
     * The path starts with a slash, so Retrofit resolves it from the host root and drops any path
     * in the base URL. live is sent as sport_id and id as matchid.
     */
    @FormUrlEncoded
    @POST("/api/matchresult")
    @AddSession
    @AddTimeShift
    Call<MatchResult2Response> matchresult(
            @Field("sport_id") Long live,
            @Field("matchid") Long id
    );

    /**
     * payIn and payOut share PayList2Response and differ only in path.
     */
    @FormUrlEncoded
    @POST("api/pay/in/list")
    @AddSession
    Call<PayList2Response> payIn(
            @Field("dummy") String dummy
    );

    @FormUrlEncoded
    @POST("api/pay/out/list")
    @AddSession
    Call<PayList2Response> payOut(
            @Field("dummy") String dummy
    );

    /**
     * The lone id string is sent as is; this call also carries AddTimeShift.
     */
    @FormUrlEncoded
    @POST("api/user/pd_percentage")
    @AddSession
    @AddTimeShift
    Call<ReferralsPercentageResponse> percentage(
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("api/user/pd_referralcode")
    @AddSession
    Call<ReferralCodeResponse> referralCode(
            @Field("dummy") String number
    );

    /**
     * The parameter named id is sent as dummy, so it only fills the required form field.
     */
    @FormUrlEncoded
    @POST("api/user/pd_referrals")
    @AddSession
    @AddTimeShift
    Call<ReferralsResponse> referrals(
            @Field("dummy") String id
    );

    /**
     * A null promo leaves the form empty.
     */
    @FormUrlEncoded
    @POST("api/actions/regpromocodes")
    @AddSession
    Call<RegPromocodes2Response> regPromo(
            @Field("promo") String promo
    );

    /**
     * No session marker. email is sent as ref and number as id, and sum is a primitive int that is
     * always present.
     */
    @FormUrlEncoded
    @POST("api/cps/resendsms")
    Call<Base2Response> resendSms(
            @Field("sum") int sum,
            @Field("type") String type,
            @Field("ref") Long email,
            @Field("uid") Long uid,
            @Field("id") Long number
    );

    /**
     * Sends only the search text; a null text leaves the form empty.
     */
    @FormUrlEncoded
    @POST("api/search")
    @AddSession
    @AddTimeShift
    Call<Search2Response> search(
            @Field("text") String text
    );

    /**
     * Pairs the new address with a code and carries no session marker, like changeEmail and
     * verifyEmail.
     */
    @FormUrlEncoded
    @POST("api/user/email/set")
    Call<EmailActionsResponse> setEmail(
            @Field("email_new") String email_new,
            @Field("code") String code
    );

    @FormUrlEncoded
    @POST("api/user/messages/read")
    @AddSession
    Call<Base2Response> setMessageRead(
            @Field("id") String id
    );

    /**
     * id is a primitive long and always sent; betSum is a caller-formatted string.
     */
    @FormUrlEncoded
    @POST("api/spec/set")
    @AddSession
    Call<SetSpec2Response> setSpec(
            @Field("id") long id,
            @Field("betsum") String betSum
    );

    /**
     * bundleId is sent as bundle_id. currency_id is an Integer, so null omits it, as with any null
     * string here.
     */
    @FormUrlEncoded
    @POST("api/user/settoken")
    @AddSession
    Call<SetToken2Response> setToken(
            @Field("fcm_token") String fcm_token,
            @Field("token") String token,
            @Field("type") String type,
            @Field("login") String login,
            @Field("currency_id") Integer currency_id,
            @Field("bundle_id") String bundleId
    );

    /**
     * live is an int here, while other calls pass it as a String. sport_live is sent as sport_id.
     */
    @FormUrlEncoded
    @POST("api/slice")
    @AddSession
    @AddTimeShift
    Call<Slice2Response> slice(
            @Field("live") int live,
            @Field("sport_id") Long sport_live
    );

    @FormUrlEncoded
    @POST("api/spec")
    @AddSession
    Call<Spec2Response> spec(
            @Field("dummy") String dummy
    );

    /**
     * live is a String and time an Integer, and either is omitted when null.
     */
    @FormUrlEncoded
    @POST("api/sports")
    @AddSession
    @AddTimeShift
    Call<Sports2Response> sports(
            @Field("live") String live,
            @Field("time") Integer time
    );

    /**
     * Both sport_id and id are primitive longs, so every call sends them.
     */
    @FormUrlEncoded
    @POST("api/stakes")
    @AddSession
    @AddTimeShift
    Call<Stakes2Response> stakes(
            @Field("live") String live,
            @Field("sport_id") long sport_id,
            @Field("id") long id
    );

    /**
     * Retrofit sends each map entry as its own form field, converting the Long values with
     * toString, and throws on a null map, key or value.
     */
    @FormUrlEncoded
    @POST("api/toto/check")
    @AddSession
    Call<TotoCheck2Response> totoCheck(
            @FieldMap Map<String, Long> matchId
    );

    /**
     * matchId is sent as id, and a null value omits it.
     */
    @FormUrlEncoded
    @POST("api/toto/totolist")
    @AddSession
    @AddTimeShift
    Call<TotoShow2Response> totoList(
            @Field("id") Long matchId
    );

    /**
     * Map entries are posted beside hash and sum. A map key named hash or sum would add a second
     * form entry with that name.
     */
    @FormUrlEncoded
    @POST("api/toto/save")
    @AddSession
    @AddTimeShift
    Call<TotoSave2Response> totoSave(
            @FieldMap Map<String, Long> matchId,
            @Field("hash") String hash,
            @Field("sum") int sum
    );

    @FormUrlEncoded
    @POST("api/toto/show")
    @AddSession
    @AddTimeShift
    Call<TotoShow2Response> totoShow(
            @Field("dummy") String dummy
    );

    /**
     * offset is a primitive int and always sent.
     */
    @FormUrlEncoded
    @POST("api/user/inout")
    @AddSession
    @AddTimeShift
    Call<TransactionHistoryResponse> transactionHistory(
            @Field("offset") int offset
    );

    /**
     * accept_a is an Integer, so null leaves the form empty.
     */
    @FormUrlEncoded
    @POST("api/user/accept/")
    @AddSession
    Call<Base2Response> userAccept(
            @Field("accept_a") Integer accept_a
    );

    /**
     * Three calls share api/user/useredit and differ in their fields and response types. The step
     * value is supplied by the caller, not fixed here.
     */
    @FormUrlEncoded
    @POST("api/user/useredit")
    @AddSession
    Call<UserEdit2Step0Response> userEditStep0(
            @Field("step") String step
    );

    /**
     * Sends the step together with every profile field; any null string is left out of the form.
     */
    @FormUrlEncoded
    @POST("api/user/useredit")
    @AddSession
    Call<UserEdit2Step1Response> userEditStep1(
            @Field("step") String step,
            @Field("family") String family,
            @Field("l_name") String l_name,
            @Field("f_name") String f_name,
            @Field("email") String email,
            @Field("question") String question,
            @Field("answer") String answer,
            @Field("passp") String passp,
            @Field("tel") String tel
    );

    /**
     * Sends the step with the email_code. The caller must pass the step string that this stage
     * expects.
     */
    @FormUrlEncoded
    @POST("api/user/useredit")
    @AddSession
    Call<UserEdit2Step2Response> userEditStep2(
            @Field("step") String step,
            @Field("email_code") String email_code
    );

    @FormUrlEncoded
    @POST("api/user/info")
    @AddSession
    Call<UserInfo2Response> userInfo(
            @Field("dummy") String dummy
    );

    /**
     * step is an int here, while the useredit calls pass it as a String.
     */
    @FormUrlEncoded
    @POST("api/user/useredit/settings")
    @AddSession
    Call<Base2Response> userSettings(
            @Field("type") String type,
            @Field("step") int step
    );

    /**
     * Sends only the code, with no session marker.
     */
    @FormUrlEncoded
    @POST("api/user/email/verify")
    Call<EmailActionsResponse> verifyEmail(
            @Field("code") String code
    );

}
