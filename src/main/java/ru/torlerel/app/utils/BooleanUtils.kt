/*
 * Maps only the integer 1 to true; every other value gives false.
 */
package ru.torlerel.app.utils

fun Int.toBoolean(): Boolean {
    return this == 1
}
