/*
 * Creates the best-express service on apiConfig.bestExpressUrl with Gson decoding, building a new
 * client and Retrofit instance on each createService call.
 */
package ru.torlerel.app.api.services.retrofit.generators

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.torlerel.app.api.services.retrofit.ITorlerelBestExpressService
import ru.torlerel.app.utils.config.ApiConfig

class BestExpressServiceGenerator(val apiConfig: ApiConfig) {


    fun createService(): ITorlerelBestExpressService {

        // No timeouts, interceptors or TLS settings are changed, so OkHttp defaults apply.
        val httpClient = OkHttpClient.Builder().build()

        val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(apiConfig.bestExpressUrl)
                .client(httpClient)
                .build()

        return retrofit.create(ITorlerelBestExpressService::class.java)
    }
}
