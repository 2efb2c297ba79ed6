/*
 * Blocking country lookup that returns the body only for a 200 response and an empty string for
 * any other status, a null body or a thrown exception, which is printed.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.services.retrofit.IGeoApiService

class GeoApiImpl(val service : IGeoApiService): GeoApi {
    override fun getCountry(): String {

        val defaultCountry = ""
        var result = defaultCountry
        try {
            val response = service.getCountry().execute()

            if (response.isSuccessful && response.code() == 200) {
                result = response.body() ?: defaultCountry
            }
        }catch (e: Exception){
            e.printStackTrace()
            result = ""
        }

        return result
    }
}
