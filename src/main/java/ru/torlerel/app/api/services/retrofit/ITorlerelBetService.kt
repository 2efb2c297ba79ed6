/*
 * Declares the multipart identification upload, which carries contact fields, two optional page
 * parts and a platform number. page1 and page2 are nullable, and Retrofit skips a null part, so
 * either page can be left out of the request.
 */
package ru.torlerel.app.api.services.retrofit

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

import ru.torlerel.app.api.response.olimpbet.IdentificationResponse

interface ITorlerelBetService {
    @Multipart
    @POST("help/api/identification/")
    fun identification(
            @Part("phone") phone: RequestBody,
            @Part("name") name: RequestBody,
            @Part("email") email: RequestBody,
            @Part page1: MultipartBody.Part?,
            @Part page2: MultipartBody.Part?,
            @Part("skype") skype: RequestBody,
            @Part("login") login: RequestBody,
            @Part("id_call_type") idCallType: RequestBody,
            @Part("platform") platform: Int
    ): Call<IdentificationResponse>
}
