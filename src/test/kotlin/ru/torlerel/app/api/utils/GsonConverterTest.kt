/*
 * Checks, through the same response converter Retrofit would use, that the factory from
 * GsonConverter.createGsonFactory() fills in derived fields: a stake takes its match's sport id,
 * and a favourite with no sport still parses without losing its neighbours.
 */
package ru.torlerel.app.api.utils

import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import ru.torlerel.app.api.response.api2.Favorites2Response
import ru.torlerel.app.api.response.api2.Slice2Response

class GsonConverterTest {

    /**
     * Builds a throwaway Retrofit only because responseBodyConverter needs one; the base URL is
     * never contacted.
     */
    private fun <T> convert(type: Class<T>, json: String): T {
        val retrofit = Retrofit.Builder().baseUrl("http://localhost/").build()
        val converter = GsonConverter.createGsonFactory().responseBodyConverter(type, arrayOf(), retrofit)!!
        return type.cast(converter.convert(ResponseBody.create(MediaType.parse("application/json"), json)))
    }

    @Test
    fun sliceStakesTakeTheSportOfTheirMatch() {
        // Match 10 has sid 3 and two stakes, and match 11 has sid 5 and one stake. The stakes
        // carry only an id, so the expected 3, 3 and 5 must come from their match.
        val json = """{"data":[{"id":1,"sid":1,"it":[
            {"id":10,"sid":3,"it":[{"id":100},{"id":101}]},
            {"id":11,"sid":5,"it":[{"id":110}]}]}]}"""
        val slice = convert(Slice2Response::class.java, json)

        val matches = slice.champs.first.it
        assertEquals(listOf(3L, 3L), matches[0].it.map { it.sport_id })
        assertEquals(listOf(5L), matches[1].it.map { it.sport_id })
    }

    @Test
    fun aFavouriteWithoutASportKeepsTheRestOfTheList() {
        // Item 7 has no sport, and item 8 gives sport_id as the string "3". The expected sids 0
        // and 3 mean the missing sport becomes 0, the string is read as a number, and neither
        // entry is dropped.
        val favs = convert(Favorites2Response::class.java, """{"data":[{"id":7,"t":"A - B"},{"id":8,"sport_id":"3"}]}""")
        assertEquals(listOf(0L, 3L), favs.data.map { it.sid })
    }
}
