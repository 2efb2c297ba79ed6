/*
 * Shows a dialog that takes the old password and the new one typed twice, checks them on the UI
 * thread, and sends the change through the injected api on a background task. onCreate injects
 * mApi, which must happen before any click can start the task. onCreateDialog builds the view and
 * keeps the three fields, onStart takes over the OK button, and onClick validates the input and
 * launches ChangePasswordTask. The task stops the dialog from being canceled while it runs, and
 * onDestroyView cancels it and closes its progress window if the view goes away first.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatEditText;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.response.api2.ChangePassword2Response;

public class ChangePasswordDialogFragment  extends AppCompatDialogFragment implements View.OnClickListener {

    @Inject
    TorlerelApi mApi;
    private AppCompatEditText mEditTextOldPassword;
    private AppCompatEditText mEditTextNewPassword;
    private AppCompatEditText mEditTextRetypePassword;
    private ChangePasswordTask mTask;

    public static ChangePasswordDialogFragment newInstance() {
        Bundle args = new Bundle();
        ChangePasswordDialogFragment fragment = new ChangePasswordDialogFragment();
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
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.StakeDialog);

        // Add action buttons
        builder.setPositiveButton(R.string.dialog_ok, null);
        builder.setNegativeButton(R.string.dialog_cancel, null);

        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_change_password, null);
        mEditTextOldPassword = (AppCompatEditText) view.findViewById(R.id.editText_old_password);
        mEditTextNewPassword = (AppCompatEditText) view.findViewById(R.id.editText_new_password);
        mEditTextRetypePassword = (AppCompatEditText) view.findViewById(R.id.editText_retype_password);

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
            // Replacing the button's own click listener keeps AlertDialog from closing itself on
            // OK, so a failed check leaves the dialog open and only a successful change calls
            // dismiss.
            button.setOnClickListener(this);
            button.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

            Button buttonCancel = dialog.getButton(Dialog.BUTTON_NEGATIVE);
            buttonCancel.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void onClick(View v) {
        // Each click first makes the dialog cancelable again, so a check that fails below leaves
        // it closable by back or an outside touch; only the branch that starts the task turns that
        // off.
        setCancelable(true);

        if (TextUtils.isEmpty(mEditTextOldPassword.getText())) {
            mEditTextOldPassword.setError(getString(R.string.error_field_required));
            return;
        }

        String oldPassword = mEditTextOldPassword.getText().toString();
        String newPassword = mEditTextNewPassword.getText().toString();
        String retypePassword = mEditTextRetypePassword.getText().toString();

        // Checks run in order and stop at the first failure: an empty new password marks its
        // field, and a new password that differs from the retyped one only shows a toast, so "abc"
        // against "abd" fails here.
        if (TextUtils.isEmpty(newPassword)) {
            mEditTextNewPassword.setError(getString(R.string.error_field_required));

        } else if (!newPassword.equals(retypePassword)) {
            Toast.makeText(getContext(), R.string.error_passwords_dont_match, Toast.LENGTH_LONG).show();

        } else {
            setCancelable(false);
            mTask = new ChangePasswordTask();
            // The task's varargs type is String[], so this array holds one pair, and
            // doInBackground reads params[0][0] as the old password and params[0][1] as the new
            // one.
            mTask.execute(new String[][]{{oldPassword, newPassword}});
        }
    }

    @Override
    public void onDestroyView() {
        if (mTask != null) {
            // cancel(false) lets a running request finish, but AsyncTask then calls onCancelled
            // instead of onPostExecute, so no toast or dismiss follows once the view is gone; the
            // progress dialog is its own window and is closed here by hand.
            mTask.cancel(false);
            if (mTask.waitingDialog != null) {
                mTask.waitingDialog.dismiss();
            }
            mTask = null;
        }
        super.onDestroyView();
    }

    public class ChangePasswordTask extends AsyncTask<String[], Void, ChangePassword2Response> {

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
        protected ChangePassword2Response doInBackground(String[]... params) {
            // Runs off the UI thread; whatever changePassword returns, null included, is handed to
            // onPostExecute.
            return mApi.getCall().changePassword(params[0][0], params[0][1]);
        }

        @Override
        protected void onPostExecute(ChangePassword2Response response) {
            // A null response or a missing error block counts as a network failure; err_code 0
            // means success and closes the dialog; any other code shows the server's err_desc and
            // keeps the dialog open for another try.
            if (response == null || response.error == null) {
                Toast.makeText(getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();

            } else if (response.error.err_code == 0) {
                Toast.makeText(getContext(), R.string.dialog_password_changed, Toast.LENGTH_SHORT).show();
                dismiss();

            } else {
                Toast.makeText(getContext(), response.error.err_desc, Toast.LENGTH_SHORT).show();
            }
            // Runs after each of the three outcomes, so the spinner closes and the dialog can be
            // canceled again.
            waitingDialog.dismiss();
            setCancelable(true);
        }
    }
}
