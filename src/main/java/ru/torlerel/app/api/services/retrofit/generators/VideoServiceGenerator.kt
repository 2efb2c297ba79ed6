/*
 * Builds Retrofit services implementing IVideoService for two video hosts. Both methods start from
 * one OkHttp builder and one Retrofit builder kept in the companion object. Each call copies the
 * OkHttp setup, adds its own interceptor, and sets the base URL and client on the shared Retrofit
 * builder. The first service tags requests with platform, login and phone headers; the second
 * sends requests unchanged.
 */
package ru.torlerel.app.api.services.retrofit.generators

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.torlerel.app.api.services.retrofit.IVideoService
import ru.torlerel.app.api.utils.StringConverterFactory
import ru.torlerel.app.api.video.IVideoApi

class VideoServiceGenerator {

    companion object {

        private val httpVideoClient = OkHttpClient
                .Builder()
                .retryOnConnectionFailure(false)

        /**
         * Retrofit tries converter factories in the order they were added, so Gson is asked before
         * the string converter.
         */
        private val videoBuilder = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(StringConverterFactory.create())

        @JvmStatic
        fun createVideoService(baseurl: String = "https://video.torlerel1.xyz",
                               amProvider: IVideoApi.AccountManagerProvider): IVideoService {
            // Building and then calling newBuilder gives a copy, so the interceptor added below
            // stays on this client and does not pile up on the shared builder across calls.
            val videoClientBuilder = httpVideoClient.build().newBuilder()
            videoClientBuilder.addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val original: Request = chain.request()
                    val requestBuilder: Request.Builder = original.newBuilder()

                    // The provider is asked on every request, so a user who signs in later is
                    // picked up; each header is left out when the account manager, its user info
                    // or the field is null.
                    val login = amProvider.provideAccountManager()?.userInfo?.value?.login
                    val phone = amProvider.provideAccountManager()?.userInfo?.value?.phoneNumber

                    requestBuilder.addHeader("X-Platform", "KZAPP")
                    if (login != null) {
                        requestBuilder.addHeader("X-GUID", login)
                    }
                    if (phone != null) {
                        requestBuilder.addHeader("X-PHONE", phone)
                    }

                    return chain.proceed(requestBuilder.build())
                }
            })

            val client = videoClientBuilder.build()

            // baseUrl and client overwrite the shared builder's previous values before build, so
            // this service keeps the URL passed here.
            return videoBuilder.baseUrl(baseurl).client(client).build().create(IVideoService::class.java)
        }

        @JvmStatic
        fun createOkkoVideoService(baseurl: String = "https://okko.stat.com.ru/"): IVideoService {
            val videoClientBuilder = httpVideoClient.build().newBuilder()
            videoClientBuilder.addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    // The request passes on unchanged, so this client acts like the bare shared
                    // setup.
                    return chain.proceed(chain.request())
                }
            })

            val client = videoClientBuilder.build()

            return videoBuilder.baseUrl(baseurl).client(client).build().create(IVideoService::class.java)
        }

    }

}
