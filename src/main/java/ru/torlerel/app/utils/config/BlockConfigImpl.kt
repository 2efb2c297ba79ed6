/*
 * Reads the button text and address from Firebase Remote Config and registers the parent's empty
 * strings as defaults. Once those defaults are registered, the getters return empty text for keys
 * that have no fetched value.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class BlockConfigImpl(val firebaseRemoteConfig: FirebaseRemoteConfig) : BlockConfig() {

    override fun getButtonText(): String {
        return firebaseRemoteConfig.getString("kz_user_block_button_text")
    }

    override fun getButtonUrl(): String {
        return firebaseRemoteConfig.getString("kz_user_block_button_url")
    }

    override fun getDefaults(): Map<String, Any> {
        return mutableMapOf(
                Pair("kz_user_block_button_text", super.getButtonText()),
                Pair("kz_user_block_button_url", super.getButtonUrl())
        )
    }
}
