/*
 * Declares best-express lookups: leaders with an optional date, bets by id, and own place.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.data.bestexpress.Bets
import ru.torlerel.app.api.data.bestexpress.Leaders
import ru.torlerel.app.api.data.bestexpress.MyPlace

interface BestExpressApi {
    fun leaders(date: String?): Leaders?
    fun bets(id: Long): Bets?
    fun myPlace(): MyPlace?
}
