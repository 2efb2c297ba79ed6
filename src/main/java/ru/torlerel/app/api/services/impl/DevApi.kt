/*
 * Declares version and gift lookups, each returning a nullable response object.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.dev.GiftResponse
import ru.torlerel.app.api.response.dev.VersionResponse

interface DevApi {

    fun getVersion(): VersionResponse?
    fun getGift(phone: String): GiftResponse?
}
