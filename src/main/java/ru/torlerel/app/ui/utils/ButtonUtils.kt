/*
 * Wraps a click listener so that a click reaches it only when more than debounceMills milliseconds
 * have passed since the last forwarded click.
 */
package ru.torlerel.app.ui.utils

import android.view.View
import java.util.Date

fun <T : View> T.setDebounceOnClickListener(debounceMills: Long = 1000L, listener: View.OnClickListener) {
    var lastClick: Long = 0
    setOnClickListener {
        val newTime = Date().time
        if (newTime - lastClick > debounceMills) {
            lastClick = newTime
            listener.onClick(it)
        }
    }
}
