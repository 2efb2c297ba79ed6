/*
 * Reads the three update settings from Firebase Remote Config and registers the base class values
 * as defaults, so the getters return them until a fetch is activated.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class UpdateConfigImpl(
    val firebaseRemoteConfig: FirebaseRemoteConfig
) : UpdateConfig() {
    override fun getUrl(): String = firebaseRemoteConfig.getString("update_url")
    override fun getVersionCode(): Long = firebaseRemoteConfig.getLong("update_version_code")
    override fun getUpdateForce(): Boolean = firebaseRemoteConfig.getBoolean("update_force")

    /**
     * Keys join prefix and property name, for example "update" and "version_code" give
     * "update_version_code".
     */
    override fun getDefaults(): MutableMap<String, Any> = mutableMapOf(
        "update_url" to super.getUrl(),
        "update_version_code" to super.getVersionCode(),
        "update_force" to super.getUpdateForce()
    )
}
