/*
 * Reads the video link from Firebase Remote Config under "video_url" and registers the base class
 * link as its default.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class VideoConfigImpl(
    val firebaseRemoteConfig: FirebaseRemoteConfig
) : VideoConfig() {

    override fun getVideoUrl(): String = firebaseRemoteConfig.getString("video_url")

    override fun getDefaults(): MutableMap<String, Any> = mutableMapOf(
        "video_url" to super.getVideoUrl()
    )
}
