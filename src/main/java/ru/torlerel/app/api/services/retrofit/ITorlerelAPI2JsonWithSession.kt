/*
 * Declares three POST calls on the vflmobile game endpoints that add, clear or save. Each call is
 * marked with AddSession, sends a JSON object as the body and reads a Base2Response.
 */
package ru.torlerel.app.api.services.retrofit

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

import ru.torlerel.app.api.response.annotations.AddSession
import ru.torlerel.app.api.response.api2.Base2Response

interface ITorlerelAPI2JsonWithSession {
    @POST("api/games/vflmobile/add")
    @AddSession
    fun vflAdd(@Body body: JsonObject): Call<Base2Response>

    @POST("api/games/vflmobile/clear")
    @AddSession
    fun vflClear(@Body body: JsonObject): Call<Base2Response>

    @POST("api/games/vflmobile/save")
    @AddSession
    fun vflSave(@Body body: JsonObject): Call<Base2Response>
}
