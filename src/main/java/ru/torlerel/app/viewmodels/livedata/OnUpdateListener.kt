/*
 * Callbacks invoked on the main thread around each BaseApiLiveData fetch.
 */
package ru.torlerel.app.viewmodels.livedata

interface OnUpdateListener {
    fun onStartUpdate()

    fun onUpdateDone()
}
