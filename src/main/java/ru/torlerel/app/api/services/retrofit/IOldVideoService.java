/*
 * Fetches the legacy partner video JSON, passing the key as a query parameter. The URL is
 * absolute, so Retrofit ignores the configured base URL for this call.
 */
package ru.torlerel.app.api.services.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.torlerel.app.api.response.video.OldVideoResponse;

public interface IOldVideoService {

    @GET("http://partner-video.example/partner.json")
    Call<OldVideoResponse> getVideo(
            @Query("key") String key
    );

}
