/*
 * Builds Retrofit services for one fixed API host, parsing bodies with the app's shared Gson
 * converter. Each call makes a new OkHttp client and Retrofit instance, so the returned services
 * share nothing.
 */
package ru.torlerel.app.api.services.retrofit.generators

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit

import ru.torlerel.app.api.utils.GsonConverter

class ProofyServiceGenerator {

    fun <T> createProofyService(serviceClass: Class<T>): T {
        // Failed connections are not retried, and calls give up after 15 seconds of writing or 30
        // seconds of reading.
        val httpClient = OkHttpClient
                .Builder()
                .retryOnConnectionFailure(false)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
        val client = httpClient
                .build()
        val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverter.createGsonFactory())
                .baseUrl("https://api.proofy.io/")
                .client(client)
                .build()

        return retrofit.create(serviceClass)
    }

}
