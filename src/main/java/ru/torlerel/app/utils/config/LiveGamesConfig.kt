package ru.torlerel.app.utils.config

import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

/**
 * The keys are "livegames_enabled", off by default, and "livegames_url", the page of the live
 * games, empty by default.
 */
@Config(prefix = "livegames")
abstract class LiveGamesConfig : IConfig {
    @Property(name = "enabled")
    open fun isEnabled(): Boolean = false

    @Property(name = "url")
    open fun getUrl(): String = ""
}
