/*
 * Contract for checking an email address, returning a response or null.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.ProofyResponse

interface ProofyApi {
    fun checkEmail(email: String) : ProofyResponse?
}
