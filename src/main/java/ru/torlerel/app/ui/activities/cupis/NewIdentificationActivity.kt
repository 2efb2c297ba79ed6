/*
 * Declares an activity based on BaseTorlerelActivity whose companion helper builds an explicit
 * Intent targeting it.
 */
package ru.torlerel.app.ui.activities.cupis

import android.content.Context
import android.content.Intent

import ru.torlerel.app.ui.activities.BaseTorlerelActivity

class NewIdentificationActivity : BaseTorlerelActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, NewIdentificationActivity::class.java)
        }
    }


}
