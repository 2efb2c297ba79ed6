/*
 * Shows a dialog that asks for a phone number or email and requests a password recovery for it
 * through the injected api on a background task. onCreate injects mApi, and onCreateDialog builds
 * the input, adding a phone mask in CUPIS builds. onStart takes over the OK button, and onClick
 * checks the field and starts RecoverPasswordTask. The task keeps the dialog from being canceled
 * while it runs, and onDestroyView cancels it and closes its progress window if the view goes away
 * first.
 */
package ru.torlerel.app.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import javax.inject.Inject;

import ru.torlerel.app.BuildConfig;
import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.response.api2.PasswordRecovery2Response;
import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.parser.UnderscoreDigitSlotsParser;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

public class RestorePasswordDialogFragment extends DialogFragment implements View.OnClickListener {

    @Inject
    TorlerelApi mApi;
    private EditText mEditTextPhoneOrEmail;
    private RecoverPasswordTask mTask;

    public static RestorePasswordDialogFragment newInstance() {
        Bundle args = new Bundle();
        RestorePasswordDialogFragment fragment = new RestorePasswordDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TorlerelApplication.Companion.getComponent().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Base_Theme_AppCompat_Dialog_Alert);

        // Add action buttons
        builder.setPositiveButton(R.string.dialog_ok, null);
        builder.setNegativeButton(R.string.dialog_cancel, null);

        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_recover_password, null);
        mEditTextPhoneOrEmail = (EditText) view.findViewById(R.id.editText_phone_or_email);

        // With CUPIS set, the field gets a phone mask whose underscores are digit slots, and a
        // terminated mask stops taking input after the last slot; the text then holds no "@", so
        // the task sends it as a phone.
        if (BuildConfig.CUPIS) {
            UnderscoreDigitSlotsParser parser = new UnderscoreDigitSlotsParser();
            MaskImpl mask = MaskImpl.createTerminated(parser.parseSlots("+7 (___) ___-__-__"));
            MaskFormatWatcher maskFormatWatcher = new MaskFormatWatcher(mask);
            maskFormatWatcher.installOn(mEditTextPhoneOrEmail);
        }

        builder.setView(view);
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button button = dialog.getButton(Dialog.BUTTON_POSITIVE);
            // Replacing the OK button's listener stops AlertDialog from closing on click, so an
            // empty field keeps the dialog open and shows an error.
            button.setOnClickListener(this);
            button.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

            Button buttonCancel = dialog.getButton(Dialog.BUTTON_NEGATIVE);
            buttonCancel.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void onClick(View v) {
        // Restores cancelability at the start of each click, so a failed check leaves the dialog
        // closable; it is turned off only just before the task starts.
        setCancelable(true);

        if (TextUtils.isEmpty(mEditTextPhoneOrEmail.getText())) {
            mEditTextPhoneOrEmail.setError(getString(R.string.error_field_required));
            return;
        }

        setCancelable(false);
        mTask = new RecoverPasswordTask();
        // Passes the text as shown, so with the phone mask the formatting characters are part of
        // the value sent.
        mTask.execute(new String[]{mEditTextPhoneOrEmail.getText().toString()});
    }

    @Override
    public void onDestroyView() {
        if (mTask != null) {
            // cancel(false) does not stop a request in flight but marks the task canceled, which
            // the isCancelled checks in doInBackground and onPostExecute read; the progress window
            // is separate from this dialog and is dismissed here.
            mTask.cancel(false);
            if (mTask.waitingDialog != null) {
                mTask.waitingDialog.dismiss();
            }
            mTask = null;
        }
        super.onDestroyView();
    }

    public class RecoverPasswordTask extends AsyncTask<String, Void, PasswordRecovery2Response> {

        private ProgressDialog waitingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setCancelable(false);

            waitingDialog = new ProgressDialog(getContext());
            waitingDialog.setMessage(getContext().getString(R.string.dialog_wait));
            waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            waitingDialog.show();
        }

        @Override
        protected PasswordRecovery2Response doInBackground(String... params) {
            // Skips the network call when the task was canceled before this step began.
            if (isCancelled()) {
                return null;
            }
            // Any "@" picks email and everything else is phone, so "a@b" is sent as email and
            // "12345" as phone.
            String type = "phone";
            if (params[0].contains("@")) {
                type = "email";
            }
            return mApi.getCall().recoverPassword(type, params[0]);
        }

        @Override
        protected void onPostExecute(PasswordRecovery2Response response) {
            // Returns without touching the UI when the task was canceled, as onDestroyView does.
            if (isCancelled()) {
                return;
            }
            // A null response or a missing error block reads as a network failure; err_code 0
            // means the recovery was sent and closes the dialog; other codes show the server's
            // err_desc for longer and keep the dialog open.
            if (response == null || response.error == null) {
                Toast.makeText(getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();

            } else if (response.error.err_code == 0) {
                Toast.makeText(getContext(), R.string.dialog_password_sent, Toast.LENGTH_SHORT).show();
                dismiss();

            } else {
                Toast.makeText(getContext(), response.error.err_desc, Toast.LENGTH_LONG).show();
            }
            // After any result that was not canceled, the spinner closes and the dialog can be
            // canceled again.
            waitingDialog.dismiss();
            setCancelable(true);
        }
    }
}
