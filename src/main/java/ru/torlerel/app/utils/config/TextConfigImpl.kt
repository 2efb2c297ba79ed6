/*
 * Overrides neither getter, so text values always come from the hardcoded base class, and it
 * contributes no Firebase defaults.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.LinkedHashMap

class TextConfigImpl(
    val firebaseRemoteConfig: FirebaseRemoteConfig
) : TextConfig() {

    override fun getDefaults(): MutableMap<String, Any> = LinkedHashMap()

}
