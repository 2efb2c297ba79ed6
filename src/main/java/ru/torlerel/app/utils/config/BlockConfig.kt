/*
 * Declares the remote text and target of a button under the kz_user_block prefix, both empty by
 * default.
 */
package ru.torlerel.app.utils.config

import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

@Config(prefix = "kz_user_block")
abstract class BlockConfig : IConfig {

    @Property(name = "button_text")
    open fun getButtonText():String = ""

    @Property(name = "button_url")
    open fun getButtonUrl():String = ""
}
