/*
 * Declares one remote flag, casino_enabled, which stays false unless remote configuration turns it
 * on.
 */
package ru.torlerel.app.utils.config

import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

@Config(prefix = "casino")
abstract class CasinoConfig : IConfig {

    @Property(name = "enabled")
    open fun isEnabled(): Boolean = false

}
