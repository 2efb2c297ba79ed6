/*
 * Declares the dev API endpoints for Retrofit; each method only builds a Call, so nothing is sent
 * until the caller executes or enqueues it.
 */
package ru.torlerel.app.api.services.retrofit

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import ru.torlerel.app.api.response.dev.GiftResponse
import ru.torlerel.app.api.response.dev.VersionResponse

interface IDevService {
    /**
     * The package string fills {id} in the path.
     */
    @GET("api/v1/version/{id}")
    fun getVersion(@Path("id") appPackage: String): Call<VersionResponse>

    @FormUrlEncoded
    @POST("api/v1/update_activity")
    fun getActivity(
            @Field("user_id") user_id: String,
            @Field("login") login: String,
            @Field("email") email: String,
            @Field("phone") phone: String): Call<Unit>

    @FormUrlEncoded
    @POST("api/v1/build/statpro/gift")
    fun getGift(@Field("phone") phone: String): Call<GiftResponse>

    /**
     * A GET, so all three values go in the query string.
     */
    @GET("api/v1/param")
    fun setUserParams(
            @Query("login") login: String,
            @Query("platform") platform: String,
            @Query("versionApa") versionApp: String): Call<Unit>
}
