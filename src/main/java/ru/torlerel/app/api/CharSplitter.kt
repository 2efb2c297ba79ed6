/*
 * Splits a string at every position, so "ab" gives "", "a", "b", "", while null input gives null.
 */
package ru.torlerel.app.api

object CharSplitter: (String?) -> List<String>? {
    override fun invoke(input: String?): List<String>? {
        return if (input != null) {
            val delimiter = "".toRegex()
            input.split(delimiter)
        } else null
    }
}
