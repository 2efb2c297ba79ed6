/*
 * Checks whether an address belongs to one of three fixed domains.
 */
package ru.torlerel.app.helpers

import java.util.regex.Pattern

class TorlerelEmailValidator {
    companion object {
        fun isTorlerelEmail(email: String): Boolean {
            // matches() needs the whole string to fit, so at least one character must come before
            // '@' and nothing may follow the domain.
            val torlerelEmailPattern = ".+@olimp\\.(bet|com|kz)"
            return Pattern.compile(torlerelEmailPattern).matcher(email).matches()
        }
    }
}
