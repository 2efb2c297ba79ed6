/*
 * Declares one call that posts identification details, with optional skype and login, and returns
 * a nullable IdentificationResponse.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.olimpbet.IdentificationResponse

interface TorlerelBetApi {

    fun postIdentification(
            phone: String,
            name: String,
            email: String,
            page1: String,
            page2: String,
            skype: String?,
            login: String?,
            idCallType: String,
            platform: Int
    ): IdentificationResponse?
}
