/*
 * Declares the calls for promo codes, match results, bet games, spec, freebets, cashout, search
 * and rules data, with no implementation in this file. Most return a nullable response object,
 * which fits how LineApiImpl reports failures with null.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.MatchResultResponse
import ru.torlerel.app.api.response.api2.BetGames2Response
import ru.torlerel.app.api.response.api2.Cashout2Response
import ru.torlerel.app.api.response.api2.Freebet2Response
import ru.torlerel.app.api.response.api2.RegPromocodes2Response
import ru.torlerel.app.api.response.api2.Search2Response
import ru.torlerel.app.api.response.api2.SetSpec2Response
import ru.torlerel.app.api.response.api2.Spec2Response

interface MiscApi {

    fun regPromocode(promo: String): RegPromocodes2Response?

    fun matchResult(matchid: Long?): MatchResultResponse?

    fun getBetGames(): BetGames2Response?

    fun getSpec(): Spec2Response?
    fun setSpec(id: Long, sum: String): SetSpec2Response?
    fun getFreebet(): Freebet2Response?
    fun cashout(id: Int, amount: String): Cashout2Response?
    fun getSearch(query: String): Search2Response?

    fun getRulesData(session: String?, country: String?): ByteArray
    /**
     * Like getRulesData above, this returns a non-nullable type, so an implementation cannot
     * signal failure with null and must return a value or throw.
     */
    fun getRulesParameters(session: String?, country: String?): String
}
