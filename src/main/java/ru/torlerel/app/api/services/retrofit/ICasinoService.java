/*
 * Declares a form-encoded POST to api/casino_url. Its dummy field keeps the form non-empty,
 * because Retrofit rejects a form-encoded method that has no @Field.
 */
package ru.torlerel.app.api.services.retrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import ru.torlerel.app.api.response.api2.CasinoResponse;

public interface ICasinoService {

    @FormUrlEncoded
    @POST("api/casino_url")
    Call<CasinoResponse> getCasinoUrl(
            @Field("dummy") String dummy
    );

}
