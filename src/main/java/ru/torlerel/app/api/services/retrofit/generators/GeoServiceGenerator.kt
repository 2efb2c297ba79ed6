/*
 * Creates a Retrofit client for the geo API whose responses are read as plain scalar values, such
 * as strings, using the SSL socket factory, trust manager and hostname verifier inherited from
 * SSLServiceGenerator.
 */
package ru.torlerel.app.api.services.retrofit.generators

import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

import ru.torlerel.app.api.services.retrofit.IGeoApiService

class GeoServiceGenerator : SSLServiceGenerator() {

    fun createGeoService(baseurl: String = "http://203.0.113.10:10600"): IGeoApiService {
        // A new OkHttpClient is built on every call with connection retries turned off, so a
        // failed connection reaches the caller instead of being retried by OkHttp.
        val httpGeoClient = OkHttpClient.Builder()
            .retryOnConnectionFailure(false)
            .sslSocketFactory(sslSocketFactory, trustManager[0] as X509TrustManager)
            .hostnameVerifier(hostVerifier).build()

        val retrofit = Retrofit.Builder()
            .addConverterFactory(ScalarsConverterFactory.create())
            .baseUrl(baseurl).client(httpGeoClient).build()
        return retrofit.create(IGeoApiService::class.java)
    }
}
