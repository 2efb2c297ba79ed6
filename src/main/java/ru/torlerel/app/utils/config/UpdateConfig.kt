/*
 * Declares app-update settings under the "update" prefix: download link, target version code and a
 * force flag, with defaults chosen by build flags.
 */
package ru.torlerel.app.utils.config

import ru.torlerel.app.BuildConfig
import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

@Config(prefix = "update")
abstract class UpdateConfig : IConfig {

    @Property(name = "url")
    open fun getUrl() = if (BuildConfig.CUPIS) "http://apk-cps.example/last/file" else "http://apk.dev.example/last/file"

    @Property(name = "version_code")
    open fun getVersionCode() = if (BuildConfig.CUPIS) 0L else 0L

    @Property(name = "force")
    open fun getUpdateForce() = true

}
