package ru.torlerel.app.api.utils

import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import ru.torlerel.app.api.response.api2.Slice2Response

class GsonConverterTest {

    @Test
    fun sliceStakesTakeTheSportOfTheirMatch() {
        val json = """{"data":[{"id":1,"sid":1,"it":[
            {"id":10,"sid":3,"it":[{"id":100},{"id":101}]},
            {"id":11,"sid":5,"it":[{"id":110}]}]}]}"""
        val retrofit = Retrofit.Builder().baseUrl("http://localhost/").build()
        val converter = GsonConverter.createGsonFactory()
            .responseBodyConverter(Slice2Response::class.java, arrayOf(), retrofit)!!
        val slice = converter.convert(ResponseBody.create(MediaType.parse("application/json"), json)) as Slice2Response

        val matches = slice.champs.first.it
        assertEquals(listOf(3L, 3L), matches[0].it.map { it.sport_id })
        assertEquals(listOf(5L), matches[1].it.map { it.sport_id })
    }
}
