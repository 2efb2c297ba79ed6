/*
 * Declares the best-express calls: the user's own express looked up by session, bets by id, and
 * leaders either current or for a given date. Every call takes an optional kz flag, and Retrofit
 * leaves a null query value out of the URL.
 */
package ru.torlerel.app.api.services.retrofit

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

import ru.torlerel.app.api.data.bestexpress.Bets
import ru.torlerel.app.api.data.bestexpress.Leaders
import ru.torlerel.app.api.data.bestexpress.MyPlace

interface ITorlerelBestExpressService {
    @GET("getMyActionExpress")
    fun myExpress(
            @Query("session") session: String,
            @Query("kz") kz: Boolean? = null
    ): Call<MyPlace>

    @GET("bets")
    fun bets(
            @Query("id") id: Long,
            @Query("kz") kz: Boolean? = null
    ): Call<Bets>

    @GET("leaders")
    fun leaders(
            @Query("kz") kz: Boolean? = null
    ): Call<Leaders>

    @GET("leaders")
    fun leaders(
            @Query("date") date: String,
            @Query("kz") kz: Boolean? = null
    ): Call<Leaders>
}
