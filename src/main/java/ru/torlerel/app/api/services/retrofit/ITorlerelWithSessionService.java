/*
 * Fetches a match result by GET. Retrofit appends matchid to a path that already holds an action
 * query, and a null id omits matchid.
 */
package ru.torlerel.app.api.services.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.torlerel.app.api.response.MatchResultResponse;

public interface ITorlerelWithSessionService {

    @GET("api_work_index.php?action=matchresult")
    Call<MatchResultResponse> matchResult(
            @Query("matchid") Long id
    );

}
