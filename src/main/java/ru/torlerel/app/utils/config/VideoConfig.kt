/*
 * Declares the video stream base link under the "video" prefix, with a fallback chosen by the
 * CUPIS build flag.
 */
package ru.torlerel.app.utils.config

import ru.torlerel.app.BuildConfig
import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

@Config(prefix = "video")
abstract class VideoConfig : IConfig {

    @Property(name = "url")
    open fun getVideoUrl() = if (BuildConfig.CUPIS) "https://video.bookmaker-stream.example" else "https://video.bookmaker-stream.example"

}
