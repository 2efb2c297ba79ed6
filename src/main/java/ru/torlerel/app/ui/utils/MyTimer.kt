/*
 * Runs block repeatedly on a named background Timer thread, first after updatePeriod milliseconds
 * and then every updatePeriod milliseconds.
 */
package ru.torlerel.app.ui.utils

import java.util.Timer
import java.util.TimerTask

class MyTimer(
    val block: () -> Unit,
    val updatePeriod: Long,
    val name: String = "update timer"
) {
    private var timer: Timer? = null

    private inner class Task: TimerTask() {
        override fun run() = block()
    }

    fun startTimer() {
        // Cancels any earlier timer first, so that calling start again does not leave two timers
        // running.
        stopTimer()

        val timer = Timer(name)
        val task = Task()
        timer.schedule(task, updatePeriod, updatePeriod )
        this.timer = timer
    }

    fun stopTimer() {
        timer?.cancel()
        timer?.purge()
    }
}
