/*
 * Declares balance and user-info refresh intervals under the "update_interval" prefix, with
 * fallbacks of 5000 and 300000.
 */
package ru.torlerel.app.utils.config

import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

@Config(prefix = "update_interval")
abstract class UpdateIntervalConfig : IConfig {

    @Property(name = "balance")
    open fun getBalanceUpdateInterval(): Long = 5000L

    @Property(name = "user_info")
    open fun getUserInfoUpdateInterval(): Long = 300000L

}
