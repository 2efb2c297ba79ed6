/*
 * Spinner progress dialog showing the wait message that ignores back presses and outside touches,
 * so code must close it.
 */
package ru.torlerel.app.ui.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

import ru.torlerel.app.R;

public class WaitDialog extends ProgressDialog {
    public WaitDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.dialog_wait));
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
