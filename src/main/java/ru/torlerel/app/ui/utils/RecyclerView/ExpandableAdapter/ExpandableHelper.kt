/*
 * Rotates an arrow view over 150 ms: to 90 degrees when opening, and back to 0 degrees when
 * closing.
 */
package ru.torlerel.app.ui.utils.RecyclerView.ExpandableAdapter

import android.view.View

private const val ARROW_ROTATION_DURATION = 150

fun openArrow(view: View) {
    view.animate()
        .setDuration(ARROW_ROTATION_DURATION.toLong())
        .rotation(90f)
}

fun closeArrow(view: View) {
    view.animate()
        .setDuration(ARROW_ROTATION_DURATION.toLong())
        .rotation(0f)
}
