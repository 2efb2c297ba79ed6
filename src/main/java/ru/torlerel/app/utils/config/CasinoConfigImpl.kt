/*
 * Reads the casino flag from Firebase Remote Config and registers false, taken from the parent, as
 * its default value.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class CasinoConfigImpl(val firebaseRemoteConfig: FirebaseRemoteConfig) : CasinoConfig() {

    override fun isEnabled(): Boolean {
        return firebaseRemoteConfig.getBoolean("casino_enabled")
    }

    override fun getDefaults(): Map<String, Any> {
        return mutableMapOf(
                Pair("casino_enabled", super.isEnabled())
        )
    }
}
