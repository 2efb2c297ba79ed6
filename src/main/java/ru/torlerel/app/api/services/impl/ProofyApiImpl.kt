/*
 * Checks an email address through a synchronous Retrofit call on the injected service, giving back
 * the parsed body or null.
 */
package ru.torlerel.app.api.services.impl

import java.io.IOException

import org.json.JSONException

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.ProofyResponse
import ru.torlerel.app.api.services.retrofit.ProofyService

class ProofyApiImpl(val api: TorlerelApi, val service: ProofyService) : ProofyApi {

    override fun checkEmail(email : String) : ProofyResponse? {
        try {
            val result = service
                    .checkEmail(email)
                    .execute()
            // body() is null for a non-successful HTTP response, so null covers both server errors
            // and caught exceptions.
            return result.body()
        } catch (e: IOException) {
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        // Reached only after an exception has been logged.
        return null
    }

}
