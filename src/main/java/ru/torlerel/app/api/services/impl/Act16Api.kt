/*
 * Declares the client calls for the Act16 feature: access, rules, adding and joining by cid,
 * lists, periods, winners, details and the caller's own result. The first four return their parsed
 * response, or null, straight away; the rest return a Retrofit Call that the caller must execute
 * or enqueue before any data arrives.
 */
package ru.torlerel.app.api.services.impl

import retrofit2.Call

import ru.torlerel.app.api.response.api2.act16.Act16AccessResponse
import ru.torlerel.app.api.response.api2.act16.Act16DetailResponse
import ru.torlerel.app.api.response.api2.act16.Act16ListPeriodResponse
import ru.torlerel.app.api.response.api2.act16.Act16ListResponse
import ru.torlerel.app.api.response.api2.act16.Act16MyResultResponse
import ru.torlerel.app.api.response.api2.act16.Act16Response
import ru.torlerel.app.api.response.api2.act16.Act16RulesResponse
import ru.torlerel.app.api.response.api2.act16.Act16ShowPeriodResponse

interface Act16Api {
    /**
     * Act16Add needs a cid, while act16Join also accepts null.
     */
    fun act16Access(): Act16AccessResponse?

    fun act16Rules(): Act16RulesResponse?

    fun act16Add(cid: Long): Act16Response?

    fun act16Join(cid: Long?): Act16Response?

    fun act16List(): Call<Act16ListResponse>

    /**
     * Uses a period number to pick which period to show.
     */
    fun act16ShowPeriod(period: Int): Call<Act16ShowPeriodResponse>

    fun act16ListPeriod(): Call<Act16ListPeriodResponse>

    /**
     * Returns the same response type as act16List.
     */
    fun act16Winner(): Call<Act16ListResponse>

    /**
     * Takes a login, uid and position, plus an id that may be null.
     */
    fun act16Detail(
        login: String,
        uid: String,
        pos: Int,
        id: Long?
    ): Call<Act16DetailResponse>

    fun act16MyResult(): Call<Act16MyResultResponse>
}
