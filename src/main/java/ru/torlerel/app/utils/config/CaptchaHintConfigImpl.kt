/*
 * Reads the hint from Firebase Remote Config and hands the parent's phrase back as its default. It
 * calls super so the constant is used rather than the remote value.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class CaptchaHintConfigImpl(val firebaseRemoteConfig: FirebaseRemoteConfig) : CaptchaHintConfig() {

    override fun getHintString(): String {
        return firebaseRemoteConfig.getString("captcha_hint_string")
    }

    override fun getDefaults(): Map<String, Any> {
        return mutableMapOf(
                Pair("captcha_hint_string", super.getHintString())
        )
    }
}
