/*
 * Reads the live-chat flag from Firebase Remote Config and registers the parent's hardcoded true
 * as that key's default.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class SupportChatConfigImpl(
    val firebaseRemoteConfig: FirebaseRemoteConfig
) : SupportChatConfig() {
    override fun getLiveChatEnabled(): Boolean = firebaseRemoteConfig.getBoolean("support_chat_livechat")

    /**
     * The key joins the prefix and property name with an underscore, and super supplies the base
     * fallback value.
     */
    override fun getDefaults(): MutableMap<String, Any> = mutableMapOf(
            "support_chat_livechat" to super.getLiveChatEnabled()
    )
}
