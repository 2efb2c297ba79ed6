/*
 * Maps a Locale's language code to a numeric language id, using the device's default locale when
 * none is given.
 */
package ru.torlerel.app.api

import java.util.Locale

class LocaleHelper {
    companion object {

        fun getLangId(locale: Locale): Int {
            // Only the language part is compared, so "en" and "en-US" both give 2, and any
            // unlisted language also falls back to 2.
            return when(locale.language) {
                "en" -> 2
                "ru" -> 0
                "kk" -> 1
                "zh" -> 3
                "uk" -> 9
                "tr" -> 14
                "it" -> 5
                "es" -> 6
                "de" -> 7
                "ka" -> 8
                else -> 2
            }
        }

        fun getLangId(): Int {
            return getLangId(Locale.getDefault())
        }
    }
}
