/*
 * Maps a leaderboard place to its prize label, using tenge amounts when BuildConfig.KZ is set and
 * ruble amounts otherwise.
 */
@file:JvmName("BestExpressRatingFragmentKt")

package ru.torlerel.app.ui.fragments.bestexpress

import ru.torlerel.app.BuildConfig

/**
 * Places 9 and 10 share one prize, and any other number, including -1 and 0, falls through to the
 * zero label.
 */
fun Int.placeToPrize(): String {
    return if (BuildConfig.KZ) {
        when(this) {
            1 -> "150,000 kzt"
            2 -> "100,000 kzt"
            3 -> "75,000 kzt"
            4 -> "50,000 kzt"
            5 -> "40,000 kzt"
            6 -> "30,000 kzt"
            7 -> "20,000 kzt"
            8 -> "15,000 kzt"
            9, 10 -> "10,000 kzt"
            else -> "0 РУБ."
        }
    } else {
        when(this) {
            1 -> "30 000 РУБ."
            2 -> "20 000 РУБ."
            3 -> "15 000 РУБ."
            4 -> "10 000 РУБ."
            5 -> "8 000 РУБ."
            6 -> "6 000 РУБ."
            7 -> "4 000 РУБ."
            8 -> "3 000 РУБ."
            9, 10 -> "2 000 РУБ."
            else -> "0 РУБ."
        }
    }
}
