package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class LiveGamesConfigImpl(val firebaseRemoteConfig: FirebaseRemoteConfig) : LiveGamesConfig() {
    /**
     * Off until a fetched value says true, because the default is false.
     */
    override fun isEnabled(): Boolean {
        return firebaseRemoteConfig.getBoolean("livegames_enabled")
    }

    override fun getUrl(): String = firebaseRemoteConfig.getString("livegames_url")

    /**
     * Registers false so the flag stays off before any fetch, and an empty address.
     */
    override fun getDefaults(): Map<String, Any> {
        return mutableMapOf(
                Pair("livegames_enabled", super.isEnabled()),
                Pair("livegames_url", super.getUrl())
        )
    }
}
