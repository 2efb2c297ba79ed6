/*
 * Shows a country picker whose OK button stores the picked country in the default shared
 * preferences under "countryPref" and then closes the dialog. The spinner shows labels from one
 * string array, and onClick maps the selected position to the same index in a second, value array,
 * so the two arrays must list countries in the same order. The OK button's real listener is
 * attached in onStart, after the dialog exists. The builder only reserves the button with a null
 * listener.
 */
package ru.torlerel.app.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import ru.torlerel.app.R;

public class SelectCountryDialogFragment extends DialogFragment implements View.OnClickListener {

    private Spinner mSpinnerCounrty;
    private ArrayAdapter<CharSequence> mAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null listener only creates the button; onStart replaces its handler, so closing is
        // done by the explicit dismiss() in onClick.
        builder.setPositiveButton(R.string.dialog_ok, null);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_change_country, null);
        mSpinnerCounrty = dialogView.findViewById(R.id.spinner_country);
        // Spinner positions follow this label array; onClick reads the value at the same position
        // from listSettingsCountriesValues.
        mAdapter = ArrayAdapter.createFromResource(getContext(), R.array.listSettingsCountries, android.R.layout.simple_spinner_item);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerCounrty.setAdapter(mAdapter);

        builder.setView(dialogView);
        builder.setCancelable(false);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart() shows the dialog, and getButton returns the button only after that, so
        // this lookup must follow the super call.
        AlertDialog alertDialog = (AlertDialog) getDialog();
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int selectedIndex = mSpinnerCounrty.getSelectedItemPosition();
        String[] countries = getResources().getStringArray(R.array.listSettingsCountriesValues);
        // If the value array has no entry at the selected position, nothing is saved but the
        // dialog is still dismissed.
        if (countries.length > selectedIndex) {
            String country = countries[selectedIndex];
            // commit() writes synchronously, so code that reads "countryPref" after the dialog
            // closes sees the new value.
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("countryPref", country).commit();
        }
        dismiss();
    }
}
