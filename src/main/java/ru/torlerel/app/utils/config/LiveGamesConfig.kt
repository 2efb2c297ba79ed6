package ru.torlerel.app.utils.config

import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

/**
 * The key is "livegames_enabled", off by default.
 */
@Config(prefix = "livegames")
abstract class LiveGamesConfig : IConfig {
    @Property(name = "enabled")
    open fun isEnabled(): Boolean = false
}
