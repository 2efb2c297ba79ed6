/*
 * Holds a server error code and message, or a string resource id.
 */
package ru.torlerel.app.viewmodels.livedata

data class ApiError(val code: Int? = null, val message: String? = null, val resource: Int? = null)
