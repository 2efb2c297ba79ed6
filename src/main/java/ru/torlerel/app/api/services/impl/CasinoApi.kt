/*
 * Declares one call returning the casino URL response, or null.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.api2.CasinoResponse

interface CasinoApi {
    fun getCasinoUrl(): CasinoResponse?
}
