/*
 * Declares the act16 remote config values and their fallbacks: each getter's Property name, joined
 * to the act16 prefix, forms the key seen in Act16ConfigImpl, and the getter body returns the
 * fallback value.
 */
package ru.torlerel.app.utils.config

import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

@Config(prefix = "act16")
abstract class Act16Config : IConfig {
    @get:Property(name = "prize_fund")
    open val prizeFund: Double
        get() = 100_000.0

    @get:Property(name = "currency")
    open val currency: String
        get() = "RUB"

    @get:Property(name = "count_prize_places")
    open val countPrizePlaces: Long
        get() = 10L

    @get:Property(name = "round_duration")
    open val roundDuration: Long
        get() = 24L

    @get:Property(name = "active")
    open val active: Boolean
        get() = true

    @get:Property(name = "banner_image")
    open val bannerImage: String
        get() = ""

    @get:Property(name = "message")
    open val message: String
        get() = ""

    @get:Property(name = "banner_visibility")
    open val bannerVisibility: Boolean
        get() = false
}
