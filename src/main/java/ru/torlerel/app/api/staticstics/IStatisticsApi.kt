/*
 * Declares the Retrofit calls that register a device with the statistics service, and builds a
 * client for them. Both calls post the same form to /api/device/, and the second one adds a hash
 * field. The sign value is sent twice, as a header and as a form field, so callers pass it to both
 * parameters.
 */
package ru.torlerel.app.api.staticstics

import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface IStatisticsApi {
    @FormUrlEncoded
    @POST("/api/device/")
    fun setDeviceId(
        @Field("os_type") osType: String?,
        @Field("device_token") deviceToken: String?,
        @Field("push_token") pushToken: String?,
        @Field("login") login: String?,
        @Field("app_version") appVersion: String?,
        @Header("sign") signHeader: String?,
        @Field("sign") sign: String?
    ): Call<Response<SetDeviceIdResponse>>?

    @FormUrlEncoded
    @POST("/api/device/")
    fun setDeviceIdWithHash(
        @Field("os_type") osType: String?,
        @Field("device_token") deviceToken: String?,
        @Field("push_token") pushToken: String?,
        @Field("login") login: String?,
        @Field("app_version") appVersion: String?,
        @Field("hash") hash: String?,
        @Header("sign") signHeader: String?,
        @Field("sign") sign: String?
    ): Call<Response<SetDeviceIdResponse>>?

    companion object {
        // Each call builds a new OkHttpClient and a new Retrofit instance. The endpoint paths
        // start with a slash, so Retrofit resolves them against the host of baseUrl, and any path
        // segment in baseUrl is dropped.
        fun createService(baseUrl: String): IStatisticsApi {
            val client = OkHttpClient.Builder().retryOnConnectionFailure(true).build()
            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .client(client)
                .build()
                .create(IStatisticsApi::class.java)
        }
    }
}
