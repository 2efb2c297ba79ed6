/*
 * Gives service generators built on SSLServiceGenerator protected helpers: a Basic auth value from
 * staging build credentials, the ApiConfig secret, a sorted list copy and an MD5 hex digest.
 */
package ru.torlerel.app.api.services.retrofit.generators

import android.util.Base64
import android.util.Log

import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections

import okhttp3.MediaType

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.utils.config.ApiConfig

open class BaseServiceGenerator(
    val apiConfig: ApiConfig
) : SSLServiceGenerator() {

    protected val TAG = "ServiceGenerator"
    protected val JSON = MediaType.parse("application/json; charset=utf-8")

    // Доп авторизация для тестовых серверов.
    protected val basic = basicAuth(BuildConfig.STAGING_API_USER, BuildConfig.STAGING_API_PASSWORD)

    /**
     * Example: user a, password b gives "Basic YTpi"; NO_WRAP keeps the value on one line, as a
     * header needs.
     */
    protected fun basicAuth(username: String, password: String): String {
        return "Basic " + Base64.encodeToString(
            "$username:$password".toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Read from apiConfig on every access, not cached.
     */
    protected val apiKey: String
        get() = apiConfig.secret

    protected fun <T : Comparable<T>> asSortedList(c: Collection<T>): List<T> {
        // Copying leaves the caller's collection unsorted.
        val list: MutableList<T> = ArrayList<T>(c)
        Collections.sort(list)
        return list
    }

    protected fun md5(input: String): String? {
        return try {
            val md = MessageDigest.getInstance("MD5")
            val messageDigest = md.digest(input.toByteArray())
            // Signum 1 keeps the number non-negative; toString drops leading zeros, so a digest
            // starting 0x0f yields 31 digits and the loop pads it to 32.
            val number = BigInteger(1, messageDigest)
            var md5 = number.toString(16)
            while (md5.length < 32) md5 = "0$md5"
            md5
        } catch (e: NoSuchAlgorithmException) {
            Log.v("MD5", e.localizedMessage)
            null
        }
    }
}
