/*
 * Declares the toto calls and builds their request parameters from the selected odds.
 */
package ru.torlerel.app.api.services.impl

import retrofit2.Call

import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.TotoShow2Response

interface TotoApi {
	fun getToto(toto_id : Long?) : Call<TotoShow2Response>
	fun checkToto(parameters : HashMap<String, Long>) : Base2Response?
	fun saveToto(parameters : HashMap<String, Long>, hash : String, sum : Int) : Base2Response?


	companion object {
		// Each selected odd becomes an entry keyed "select[<minid>]" with its eventid, and items
		// without selections are skipped. For example, odds with minid 5 and 7 give select[5] and
		// select[7], and a repeated minid keeps only the last eventid.
		fun createTotoParameters(items: ArrayList<TotoShow2Response.TotoListItem>): HashMap<String, Long> {
			val result = HashMap<String, Long>()
			val filteredItems = items.filter { null != it.selectedOdds }
			val filteredOdds = ArrayList<TotoShow2Response.TotoOdd>()
			// The !! holds because the filter above removed null selections.
			filteredItems.forEach { filteredOdds.addAll(it.selectedOdds!!) }
			filteredOdds.forEach {
				val key = String.format("select[%s]", it.minid)
				result[key] = it.eventid
			}
			return result
		}
	}
}
