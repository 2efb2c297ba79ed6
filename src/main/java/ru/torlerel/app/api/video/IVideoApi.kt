/*
 * Defines the contract that regional video sources implement. update() reloads which matches have
 * video, getUrl() turns a match id into a playable URL with a provider code or an error, and a
 * listener is notified after a refresh.
 */
package ru.torlerel.app.api.video

import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.viewmodels.livedata.ApiError

interface IVideoApi {

    data class VideoUrl(val url: String, val provider: Int = default, val error: ApiError? = null) {
        companion object {
            /**
             * A VideoUrl built without a provider gets this value, 4.
             */
            private val defaultProvider = 4
            val default: Int
                get() = defaultProvider
        }
    }

    class VideoUpdateListener(val block: () -> Unit): IVideoUpdateListener {
        override fun onVideoUpdate() {
            block()
        }
    }

    interface IVideoUpdateListener {
        fun onVideoUpdate()
    }

    fun setBaseUrl(url: String)
    suspend fun update()
    suspend fun getUrl(matchId: Long): VideoUrl?
    fun isAvailable(matchId: Long): Boolean

    interface AccountManagerProvider {
        fun provideAccountManager(): TorlerelAccountManager?
    }
}
