/*
 * Reads the act16 values from Firebase Remote Config, each override fetching its prefixed key on
 * every access, so results follow the currently active config. getDefaults maps the same keys to
 * the base-class getter bodies via super, giving the fallback map.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class Act16ConfigImpl(val firebaseRemoteConfig: FirebaseRemoteConfig) : Act16Config() {
    override val prizeFund: Double
        get() = firebaseRemoteConfig.getDouble("act16_prize_fund")

    override val currency: String
        get() = firebaseRemoteConfig.getString("act16_currency")

    override val countPrizePlaces: Long
        get() = firebaseRemoteConfig.getLong("act16_count_prize_places")

    override val roundDuration: Long
        get() = firebaseRemoteConfig.getLong("act16_round_duration")

    override val active: Boolean
        get() = firebaseRemoteConfig.getBoolean("act16_active")

    override val bannerImage: String
        get() = firebaseRemoteConfig.getString("act16_banner_image")

    override val message: String
        get() = firebaseRemoteConfig.getString("act16_message")

    override val bannerVisibility: Boolean
        get() = firebaseRemoteConfig.getBoolean("act16_banner_visibility")

    /**
     * Keys here must match the getters' keys exactly; a key missing from both remote and defaults
     * makes its getter return Firebase's static value of 0, false or an empty string.
     */
    override fun getDefaults(): MutableMap<String, Any> {
        return mutableMapOf(
            "act16_prize_fund" to super.prizeFund,
            "act16_currency" to super.currency,
            "act16_count_prize_places" to super.countPrizePlaces,
            "act16_round_duration" to super.roundDuration,
            "act16_active" to super.active,
            "act16_banner_image" to super.bannerImage,
            "act16_message" to super.message,
            "act16_banner_visibility" to super.bannerVisibility
        )
    }
}
