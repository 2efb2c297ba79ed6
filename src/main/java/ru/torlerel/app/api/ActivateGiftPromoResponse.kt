/*
 * Forwards a promo code to the API's call.regPromocode and returns its result.
 */
package ru.torlerel.app.api

fun TorlerelApi.activateGiftPromoResponse(code: String)
        = call.regPromocode(code)
