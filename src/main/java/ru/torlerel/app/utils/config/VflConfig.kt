/*
 * Declares the VFL page link and an enable flag under the "vfl" prefix; the link depends on build
 * flags, and the flag defaults to off.
 */
package ru.torlerel.app.utils.config

import ru.torlerel.app.BuildConfig
import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

@Config(prefix = "vfl")
abstract class VflConfig : IConfig {

    @Property(name = "url")
    open fun getVflUrl() = if (BuildConfig.CUPIS) "https://www.bookmaker.example/app-cyber/vfl/" else if (BuildConfig.KZ) "https://bookmaker-kz.example/app-cyber/vfl/" else "https://bookmaker-intl.example/app-cyber/vfl/"

    @Property(name = "enabled")
    open fun isEnabled() = false

}
