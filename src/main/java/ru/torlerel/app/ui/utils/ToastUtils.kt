/*
 * Shows a toast from text or from a string resource, and prefers text when both are given. It does
 * nothing when there is no context or neither value is given.
 */
package ru.torlerel.app.ui.utils

import android.content.Context
import android.widget.Toast

fun showToast(
    context: Context?,
    text : String? = null,
    res  : Int?    = null,
    length: Int = Toast.LENGTH_SHORT
) {
    if (text == null && res == null || context == null)
        return

    when {
        text != null -> Toast.makeText(context, text, length)
        res != null -> Toast.makeText(context, res, length)

        else -> return
    }.show()
}
