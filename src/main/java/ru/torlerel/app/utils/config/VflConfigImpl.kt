/*
 * Reads the VFL link and enable flag from Firebase Remote Config, registering the flavour-specific
 * base link and false as defaults.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class VflConfigImpl(
    val firebaseRemoteConfig: FirebaseRemoteConfig
) : VflConfig() {
    override fun getVflUrl(): String = firebaseRemoteConfig.getString("vfl_url")
    override fun isEnabled(): Boolean = firebaseRemoteConfig.getBoolean("vfl_enabled")

    /**
     * super calls evaluate the build flags when defaults are built, so each build registers only
     * its own link.
     */
    override fun getDefaults(): MutableMap<String, Any> = mutableMapOf(
        "vfl_url" to super.getVflUrl(),
        "vfl_enabled" to super.isEnabled()
    )
}
