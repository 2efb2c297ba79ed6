/*
 * Builds the dev service on a plain OkHttp client that does not retry failed connections, decoding
 * responses with Gson and a string converter.
 */
package ru.torlerel.app.api.services.retrofit.generators

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.torlerel.app.api.services.retrofit.IDevService
import ru.torlerel.app.api.utils.StringConverterFactory
import ru.torlerel.app.utils.config.ApiConfig

class DevServiceGenerator(apiConfig: ApiConfig) : BaseServiceGenerator(apiConfig) {

    fun createDevService(baseurl: String = "http://devapi.example"): IDevService {
        // httpClientBuilder already holds a built client, not a builder.
        val httpClientBuilder = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .build()

        // Retrofit offers each type to the converter factories in the order they were added, so
        // Gson is asked before the string factory.
        val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(StringConverterFactory.create())
                .baseUrl(baseurl)
                .client(httpClientBuilder)
                .build()

        return retrofit.create(IDevService::class.java)
    }
}
