/*
 * Declares the video calls: one match video by id, the full matches list, and a POST to api/handle
 * whose body is a request object defined in RuVideoApi. Each returns an unstarted Retrofit Call
 * against the base URL the service is built with.
 */
package ru.torlerel.app.api.services.retrofit;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import ru.torlerel.app.api.response.OkkoVideoResponse;
import ru.torlerel.app.api.response.video.VideoMatchResponse;
import ru.torlerel.app.api.response.video.VideoResponse;
import ru.torlerel.app.api.video.RuVideoApi;

public interface IVideoService {

    /**
     * The id fills the {id} path segment and is URL-encoded by Retrofit; a null id throws when the
     * request is built.
     */
    @GET("video/{id}")
    Call<VideoMatchResponse> getVideo(
            @Path("id") String id
    );

    @GET("matches")
    Call<VideoResponse> getAllVideos();

    /**
     * The body object is written by the registered converter, since no form or field annotations
     * apply here.
     */
    @POST("api/handle")
    Call<OkkoVideoResponse> getOkkoVideo(
            @Body RuVideoApi.OkkoRequest body
    );

}
