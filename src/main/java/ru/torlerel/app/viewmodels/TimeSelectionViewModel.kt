/*
 * Stores the chosen time window for an API view model; setTime saves it and refreshes only on
 * request, and subclasses read intTime as null for All or an hour count.
 */
package ru.torlerel.app.viewmodels

import android.app.Application

abstract class TimeSelectionViewModel<T>(app: Application) : BaseApiViewModel<T>(app),
    ITimeSelection {
    var time: Time = Time.All

    override fun setTime(time: Time, update: Boolean) {
        this.time = time
        // With update false, the new window takes effect on the next update call.
        if (update)
            update()
    }

    protected val intTime: Int?
        get() {
            return when(time) {
                Time.All -> null
                Time.H6 -> 6
                Time.H12 -> 12
                Time.H24 -> 24
            }
        }

    enum class Time {
        All, H6, H12, H24
    }
}
