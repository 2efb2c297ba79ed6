/*
 * Wraps an AsyncTask in a blocking wait dialog: a spinner that cannot be cancelled is shown on the
 * UI thread before the background work starts, and it is dismissed once the result is delivered.
 */
package ru.torlerel.app.ui.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import ru.torlerel.app.R;

public abstract class WaitAsyncTask <A, B, C> extends AsyncTask<A, B, C> {
    private ProgressDialog waitingDialog;
    /**
     * Held weakly so the running task does not keep the context alive.
     */
    private WeakReference<Context> mContextRef;

    public WaitAsyncTask(Context context) {
        mContextRef = new WeakReference<Context>(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Context mContext = mContextRef.get();
        if (mContext != null) {
            waitingDialog = new ProgressDialog(mContext);
            waitingDialog.setCancelable(false);
            waitingDialog.setCanceledOnTouchOutside(false);
            waitingDialog.setMessage(mContext.getString(R.string.dialog_wait));
            waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            waitingDialog.show();
        }
    }

    @Override
    protected void onPostExecute(C integer) {
        super.onPostExecute(integer);
        Context mContext = mContextRef.get();
        // A cleared weak reference stays cleared, so a non-null context here means onPreExecute
        // also saw one and created the dialog.
        if (mContext != null) {
            waitingDialog.dismiss();
        }
    }

}
