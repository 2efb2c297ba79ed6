package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.Basket2Response

/**
 * getBasketResponse, getBasket and clearBasket never return null. The bet and basket-change calls
 * may return null. Sums are taken as strings rather than numbers, and makeSingleBet sends its map
 * of values as given.
 */
interface BasketApi {
    fun getBasketResponse(): Basket2Response?

    // инфа по корзине
    fun getBasket(): Basket2Response?

    // оплачивает ставки по корзине
    fun makeBetExpress(sum: String, bonusId: Int?): Base2Response?

    // оплачивает систему
    fun makeBetSystem(sum: String, system_id: String): Base2Response?

    // добавляет ставку в корзину
    fun addToBasket(sport_id: String, apid: String, value: Double, outcomeType: Int, sum: String): Basket2Response?

    // убирает ставку из корзины
    fun removeFromBasket(apid: String, value: Double?, outcomeType: Int): Basket2Response?

    fun makeFastBet(sport_id: String, apid: String, value: Double, outcomeType: Int, sum: String): Base2Response?
    fun makeSingleBet(values: Map<String, String>): Base2Response?
    // сделать быструю ставку с бонусом
    fun makeFastBetBonus(sport_id: String, apid: String, value: Double, outcomeType: Int, sum: String, bonus_id: Int): Base2Response?
    // сделать быструю ставку за ВФЛ
    fun makeFastBetVfl(apid: String, value: Double, sum: String): Base2Response?
    // сделать быструю ставку - фришки
    fun makeFastBetFreeBet(sport_id: String, apid: String, value: Double?, outcomeType: Int, sum: String): Base2Response?

    fun clearBasket(): Basket2Response?
}
