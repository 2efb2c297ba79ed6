/*
 * Reads both refresh intervals from Firebase Remote Config as longs and registers the base class
 * numbers as their defaults.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class UpdateIntervalConfigImpl(
    val firebaseRemoteConfig: FirebaseRemoteConfig
) : UpdateIntervalConfig() {
    /**
     * getLong returns the active value, so a fetched number replaces the 300000 fallback once it
     * is activated.
     */
    override fun getUserInfoUpdateInterval(): Long = firebaseRemoteConfig.getLong("update_interval_user_info")
    override fun getBalanceUpdateInterval(): Long = firebaseRemoteConfig.getLong("update_interval_balance")

    /**
     * Map order differs from the getter order, but each key pairs with its matching super call.
     */
    override fun getDefaults(): MutableMap<String, Any> = mutableMapOf(
        "update_interval_user_info" to super.getUserInfoUpdateInterval(),
        "update_interval_balance" to super.getBalanceUpdateInterval()
    )
}
