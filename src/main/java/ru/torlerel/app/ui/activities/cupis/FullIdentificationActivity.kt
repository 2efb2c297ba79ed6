/*
 * Declares an AppCompat activity whose companion helper builds an explicit Intent targeting it
 * from a given Context.
 */
package ru.torlerel.app.ui.activities.cupis

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

class FullIdentificationActivity : AppCompatActivity(){

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, FullIdentificationActivity::class.java)
        }
    }

}
