/*
 * Declares calls that add bets from a Gson JsonArray, save them with a sum and type, and clear
 * them.
 */
package ru.torlerel.app.api.services.impl

import com.google.gson.JsonArray
import ru.torlerel.app.api.response.api2.Base2Response

public interface VFLMobileApi {
    fun saveBets(sum: String, betType: Int): Base2Response?
    fun clearBets(): Base2Response?
    fun addBets(bets: JsonArray): Base2Response?
}
