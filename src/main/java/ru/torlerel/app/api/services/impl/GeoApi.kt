/*
 * Declares a lookup that resolves the current country as a string.
 */
package ru.torlerel.app.api.services.impl

interface GeoApi {
    fun getCountry() : String
}
