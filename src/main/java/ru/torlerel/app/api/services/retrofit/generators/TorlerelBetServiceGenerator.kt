/*
 * Builds the ITorlerelBetService client against a fixed base URL using a plain OkHttp client, with
 * no interceptors, signing or custom SSL settings.
 */
package ru.torlerel.app.api.services.retrofit.generators

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

import ru.torlerel.app.api.services.retrofit.ITorlerelBetService
import ru.torlerel.app.api.utils.StringConverterFactory
import ru.torlerel.app.utils.config.ApiConfig

class TorlerelBetServiceGenerator(apiConfig: ApiConfig) : BaseServiceGenerator(apiConfig) {


    fun createTorlerelBetService(): ITorlerelBetService {

        val httpClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)


        val client = httpClient.build()

        // Retrofit tries converter factories in the order they were added, so the scalars
        // converter gets String and primitive types before Gson sees them.
        val retrofit = Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(StringConverterFactory.create())
                .baseUrl("https://www.betting.example")
                .client(client)
                .build()
        return retrofit.create(ITorlerelBetService::class.java)
    }


}
