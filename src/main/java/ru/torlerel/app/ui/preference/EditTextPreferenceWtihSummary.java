/*
 * Numeric text preference whose summary shows the stored value. init, which every constructor
 * runs, limits the editor to decimal number input and rejects empty entries before they are saved.
 */
package ru.torlerel.app.ui.preference;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

public class EditTextPreferenceWtihSummary extends EditTextPreference {

    public EditTextPreferenceWtihSummary(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EditTextPreferenceWtihSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextPreferenceWtihSummary(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOnBindEditTextListener(new OnBindEditTextListener() {

            @Override
            public void onBindEditText(EditText editText) {
                // There is no signed flag, so the keyboard offers digits and a decimal point but
                // no minus sign.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        });

        setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning false keeps the old value. For example, clearing the field and
                // confirming leaves the previous number saved.
                if (!TextUtils.isEmpty(newValue.toString())) {
                    preference.setSummary(newValue.toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns the stored text, so the summary follows the saved value.
     */
    @Override
    public CharSequence getSummary() {
        return super.getText();
    }
}
