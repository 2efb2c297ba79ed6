/*
 * Declares queries for line data that narrow from sports to leagues, matches and outcomes, plus a
 * slice of changes. Most take an isLive flag, three accept an optional time that defaults to null
 * so callers may omit it, and every result is nullable.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.api2.Champs2Response
import ru.torlerel.app.api.response.api2.Matches2Response
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.api.response.api2.Sports2Response
import ru.torlerel.app.api.response.api2.Stakes2Response

interface LineApi {
    /**
     * Список видов спорта
     */
    fun getSports(isLive: Boolean, time: Int? = null): Sports2Response?

    /**
     * Список лиг, содержащих матчи
     */
    fun getChamps(isLive: Boolean, sport_id: Long, time: Int? = null): Champs2Response?

    /**
     * Список матчей
     */
    fun getMatches(isLive: Boolean, sport_id: Long?, champ_id: Long?, time: Int? = null): Matches2Response?

    /**
     * Изменения в событиях и исходах
     */
    fun getSlice2(sport_id: Long?): Slice2Response?

    /**
     * Список исходов
     */
    fun getStakes2(isLive: Boolean, id: Long, sport_id: Long): Stakes2Response?
}
