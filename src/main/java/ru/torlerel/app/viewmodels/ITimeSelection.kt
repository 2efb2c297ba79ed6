/*
 * Lets a screen change the time filter, reloading by default.
 */
package ru.torlerel.app.viewmodels

interface ITimeSelection {
    fun setTime(time: TimeSelectionViewModel.Time, update: Boolean = true)
}
