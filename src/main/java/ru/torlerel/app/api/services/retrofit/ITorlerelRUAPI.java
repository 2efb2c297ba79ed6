/*
 * Posts a raw String body to content/page/code/. How the string is serialized depends on the
 * converter factory registered with Retrofit.
 */
package ru.torlerel.app.api.services.retrofit;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import ru.torlerel.app.api.response.ruapi.CodeResponse;

public interface ITorlerelRUAPI {

    @POST("content/page/code/")
    Call<CodeResponse> contentCode(
            @Body String body
    );

}
