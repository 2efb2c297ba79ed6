/*
 * Decides whether a games section is shown for the device's country, using a global flag and two
 * country lists.
 */
package ru.torlerel.app.utils.config

import android.content.Context

import ru.torlerel.app.utils.getCountryCode
import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

@Config(prefix = "betgames")
abstract class BetGamesConfig : IConfig {

    @Property(name = "enabled")
    protected open fun _isEnabled(): Boolean = false

    @Property(name = "enabled_for_country")
    protected open fun _getEnabledForCountry(): List<String> = ArrayList()

    @Property(name = "disabled_for_country")
    protected open fun _getDisabledForCountry(): List<String> = ArrayList()

    /**
     * The lists override the flag in turn, and the disabled list is checked last, so it wins. With
     * the flag false and a code in both lists, the result is false. Codes must match exactly as
     * strings.
     */
    fun isEnabled(context: Context): Boolean {
        val countryCode = getCountryCode(context)
        var enabled = _isEnabled()
        if (_getEnabledForCountry().any { it == countryCode }) {
            enabled = true
        }
        if (_getDisabledForCountry().any { it == countryCode }) {
            enabled = false
        }
        return enabled
    }
}
