/*
 * Contract for picking an address, checking whether one is blocked and reporting its outcomes.
 */
package ru.torlerel.app.utils.statistics

interface ProxyUrlManager {
    fun isBlocked(url: String) : Boolean
    fun getUrl() : String
    fun onError(url: String) : Unit
    fun onSucess(url: String) : Unit
}
