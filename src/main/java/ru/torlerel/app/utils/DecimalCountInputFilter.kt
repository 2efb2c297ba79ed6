package ru.torlerel.app.utils

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * InputFilter that filters the digit count of the EditText field.
 */
class DecimalCountInputFilter(digitsBeforeZero: Int, digitsAfterZero: Int) : InputFilter {
    /**
     * Checks the edited text against at most digitsBeforeZero integer digits and at most
     * digitsAfterZero fraction digits after a dot or comma.
     */
    private var mPattern: Pattern = Pattern.compile("[0-9]{0,$digitsBeforeZero}+(([.,][0-9]{0,$digitsAfterZero})?)||([.,])?")

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {

        // Matches the text as it would read after this edit.
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        val matcher: Matcher = mPattern.matcher(result)
        if (!matcher.matches())
            // Returning an empty string rejects the input; null accepts it unchanged.
            return ""
        return null
    }

}
