/*
 * Accepts login, push token and dead-address reports plus data and service calls; each method body
 * is empty, so calls change nothing.
 */
package ru.torlerel.app.utils.statistics

import android.content.Context
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

class StatisticsManager(val context: Context, val config: TorlerelRemoteConfig) {
    fun invalidateData() {
    }

    fun setLogin(login: String) {
    }

    fun setProxyDead(url: String) {
    }

    fun createService() {
    }

    fun setFCMToken(token: String) {
    }
}
