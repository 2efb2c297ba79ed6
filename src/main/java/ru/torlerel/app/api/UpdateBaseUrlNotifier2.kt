/*
 * Function object that, when invoked, makes the API run its video-update listeners.
 */
package ru.torlerel.app.api

class UpdateBaseUrlNotifier2(private val api: TorlerelApi): () -> Unit  {
    override fun invoke() {
        api.callOnVideoUpdateListeners()
    }
}
