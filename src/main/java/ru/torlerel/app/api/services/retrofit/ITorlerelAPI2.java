/*
 * Declares the form-encoded POST calls that carry no session marker: login, captcha fetch, the
 * password recovery variants, SMS registration and act16 access. Each method returns an unstarted
 * Retrofit Call, so nothing reaches the network until the caller executes or enqueues it. The
 * dummy parameters exist because Retrofit requires at least one @Field on a form-encoded method
 * and fails when the interface is built otherwise.
 */
package ru.torlerel.app.api.services.retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import ru.torlerel.app.api.response.api2.Auth2Response;
import ru.torlerel.app.api.response.api2.PasswordRecovery2Response;
import ru.torlerel.app.api.response.api2.Registration2Response;
import ru.torlerel.app.api.response.api2.act16.Act16AccessResponse;
import ru.torlerel.app.api.response.api2.passwordrecovery.Recover2Response;
import ru.torlerel.app.api.response.api2.passwordrecovery.RecoverSms2Response;

public interface ITorlerelAPI2 {

    @FormUrlEncoded
    @POST("api/actions/act16/access")
    Call<Act16AccessResponse> act16Access(
            @Field("dummy") String dummy
    );

    @FormUrlEncoded
    @POST("api/autorize")
    Call<Auth2Response> auth(@Field("login") String login, @Field("passw") String pass);

    /**
     * Returns the raw ResponseBody with no conversion, so the caller reads the captcha bytes
     * itself and must close the body.
     */
    @FormUrlEncoded
    @POST("api/user/capcha")
    Call<ResponseBody> getCaptcha(
            @Field("capcha_token") String capcha_token
    );

    @FormUrlEncoded
    @POST("api/user/recover")
    Call<Recover2Response> recover(@Field("type") String type, @Field("data") String data, @Field("code") String smsGod, @Field("capcha_code") String capCode, @Field("capcha_token") String capToken);

    @FormUrlEncoded
    @POST("api/user/passrestore")
    Call<PasswordRecovery2Response> recoverPassword(
            @Field("kind") String kind,
            @Field("data") String data
    );

    @FormUrlEncoded
    @POST("api/user/recover/checksms")
    Call<RecoverSms2Response> recoverSms(
            @Field("phone") String phone,
            @Field("smscode") String smscode,
            @Field("pass") String pass,
            @Field("passre") String passre
    );

    /**
     * Both registration overloads post to the same endpoint. The Java parameter bday is sent as
     * cash, and this overload also sends promo.
     */
    @FormUrlEncoded
    @POST("api/smsregistration")
    Call<Registration2Response> registration(
            @Field("telnum") String telnum,
            @Field("cash") int bday,
            @Field("promo") String promo,
            @Field("lite") int lite,
            @Field("tag") String tag,
            @Field("email") String email
    );

    /**
     * Same request without the promo field. Passing null promo to the other overload yields the
     * same form, because Retrofit drops null fields.
     */
    @FormUrlEncoded
    @POST("api/smsregistration")
    Call<Registration2Response> registration(
            @Field("telnum") String telnum,
            @Field("cash") int bday,
            @Field("lite") int lite,
            @Field("tag") String tag,
            @Field("email") String email
    );

}
