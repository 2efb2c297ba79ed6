/*
 * Declares a promotion's remote settings as annotated methods whose bodies are the local defaults,
 * and a subclass overrides them to read live values. Each key is the prefix and the property name
 * joined by an underscore, as in bestexpress_enabled. The end-time text is a map from language
 * code to phrase, chosen first by build flavour and then by locale.
 */
package ru.torlerel.app.utils.config

import java.util.Locale

import ru.torlerel.app.BuildConfig
import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

@Config(prefix = "bestexpress")
abstract class BestExpressConfig : IConfig {

    @Property(name = "enabled")
    open fun isEnabled(): Boolean = false

    @Property(name = "rules_link")
    open fun rulesLink(): String = "https://www.bookmaker.example/3000000nakarantine2020/rules.pdf"

    @Property(name = "currency")
    open fun getCurrency(): String = "₽"

    @Property(name = "prize_sum")
    open fun getPrizeSum(): String = "100000"

    @Property(name = "min_stake_amount")
    open fun getMinStakeAmount(): String = "200"

    @Property(name = "end_time")
    open fun _getEndTime(): Map<String, String> {
        return when {
            BuildConfig.KZ -> mapOf("ru" to "23:59 по времени Алматы",
                    "kk" to "23.59-да (Алматы) аяқталады")
            BuildConfig.CUPIS -> mapOf("ru" to "23:59 по московскому времени")
            else -> mapOf("ru" to "23:59 по московскому времени")
        }
    }

    // Falls back to the "ru" entry when the locale's language is missing
    fun getEndTime(locale: Locale): String {
        val language = locale.language.toLowerCase()
        // If neither the locale's language nor ru is in the map, the result is an empty string
        // rather than null.
        return _getEndTime().let { it[if (it.containsKey(language)) language else "ru"] ?: "" }
    }
}
