/*
 * Produces IOldVideoService instances from one Gson-based Retrofit builder held in the companion
 * object, so every call shares that builder.
 */
package ru.torlerel.app.api.services.retrofit.generators

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.torlerel.app.api.services.retrofit.IOldVideoService

class OldVideoServiceGenerator {
    companion object {
        private val httpVideoClient = OkHttpClient.Builder()

        private val videoBuilder = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())

        @JvmStatic fun createVideoService(baseurl: String = "http://video.example"): IOldVideoService {
            httpVideoClient.build()
            // The shared builder is changed in place, so the base URL passed to this call is the
            // one the returned service uses.
            val retrofit = videoBuilder.baseUrl(baseurl).build()
            return retrofit.create(IOldVideoService::class.java)
        }
    }
}
