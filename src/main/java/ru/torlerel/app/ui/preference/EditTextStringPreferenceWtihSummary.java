/*
 * Subclass of EditTextPreference that adds no behaviour: each constructor passes its arguments to
 * the superclass and then calls init, whose body is empty, so it acts exactly like
 * EditTextPreference.
 */
package ru.torlerel.app.ui.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

public class EditTextStringPreferenceWtihSummary extends EditTextPreference {
    public EditTextStringPreferenceWtihSummary(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EditTextStringPreferenceWtihSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextStringPreferenceWtihSummary(Context context) {
        super(context);
        init();
    }

    private void init() {

    }
}
