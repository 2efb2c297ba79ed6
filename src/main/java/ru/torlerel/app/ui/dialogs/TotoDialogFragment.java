/*
 * Lets the user choose a stake amount for a toto circulation and submits it through the injected
 * API on a background task. newInstance packs the circulation, parameter map, hash and minimum bet
 * into arguments, and onCreate injects dependencies and unpacks them. onCreateDialog then binds
 * the views, wires the text watcher and the plus and minus buttons, and observes balance live
 * data. The text watcher, the step buttons and the positive button each reparse the text field
 * into mSum, and updateUI(true) writes mSum back into the field. Pressing the positive button runs
 * MakeStakeTask while the dialog stays open; the task closes it only when the server accepts the
 * stake.
 */
package ru.torlerel.app.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import java.math.BigDecimal;
import java.util.HashMap;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.response.api2.Base2Response;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.account.data.BalanceInfo;
import ru.torlerel.app.ui.activities.DepositActivity;

public class TotoDialogFragment extends DialogFragment implements View.OnClickListener
{

    private static final String KEY_PARAMETERS = "parameters";
    private static final String KEY_HASH = "hash";
    private static final String KEY_MINBET = "minbet";
    private static final String KEY_CIRCULATION = "circulation";

    @Inject
    protected TorlerelAccountManager mAccountManager;
    @Inject
    protected TorlerelApi api;

    /**
     * The parameter map and hash are passed unchanged as the pair sent with the stake request.
     */
    private HashMap<String, Long> mParameters;
    private String mHash;
    private long mCirculation;
    private int mMinBet;
    /**
     * Set true only once the views are bound in onCreateDialog; until then updateUI does nothing.
     */
    private boolean mValid;

    /**
     * mSum starts at 100 and is written into the field by the first updateUI(true); each plus or
     * minus press moves it by mStep.
     */
    private int mSum = 100;
    private int mStep = 100;

    private TextView mTextViewHeader;
    private TextView mTextViewMaxBet;
    private ImageButton mButtonTake;
    private ImageButton mButtonAdd;
    private EditText mEditTextSum;
    private TextView mTextViewBalance;

    /**
     * The boxed circulation and minbet are unboxed when put into the bundle, so passing null for
     * either throws NullPointerException.
     */
    public static TotoDialogFragment newInstance(Long circulation, HashMap<String, Long> parameters, String hash, Integer minbet) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_PARAMETERS, parameters);
        args.putString(KEY_HASH, hash);
        args.putInt(KEY_MINBET, minbet);
        args.putLong(KEY_CIRCULATION, circulation);

        TotoDialogFragment fragment = new TotoDialogFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must run here, before onCreateDialog observes mAccountManager and before
        // MakeStakeTask calls api.
        TorlerelApplication.Companion.getComponent().inject(this);
        PreferenceManager.getDefaultSharedPreferences(getContext());
        mParameters = (HashMap<String, Long>) getArguments().getSerializable(KEY_PARAMETERS);
        mHash = getArguments().getString(KEY_HASH);
        mMinBet = getArguments().getInt(KEY_MINBET);
        mCirculation = getArguments().getLong(KEY_CIRCULATION);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.dialog_make_bet, null);
        builder.setNegativeButton(R.string.dialog_cancel, null);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_toto, null);
        mTextViewHeader = dialogView.findViewById(olimpbet.kz.R.id.textView_header);
        mButtonTake = dialogView.findViewById(R.id.imageButton_take);
        mButtonAdd = dialogView.findViewById(R.id.imageButton_add);
        mEditTextSum =  dialogView.findViewById(R.id.editText_sum);
        mTextViewBalance =  dialogView.findViewById(R.id.textView_balance);
        mTextViewMaxBet =  dialogView.findViewById(R.id.textView_max_bet);

        mEditTextSum.addTextChangedListener(new TextWatcher() {

            // A lone "0" is cleared; the cleared text fires the watcher again, which then flags
            // the empty field and sets mSum to 0.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ( s.toString().equals("0") )
                    mEditTextSum.setText("");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void afterTextChanged(Editable s) {

                // isDigitsOnly rejects signs and decimal points but accepts an empty string, hence
                // the separate emptiness check. Digit strings over Integer.MAX_VALUE, such as
                // "3000000000", fail parseInt and take the error path.
                if (TextUtils.isDigitsOnly(mEditTextSum.getText()) && !TextUtils.isEmpty(mEditTextSum.getText())) {
                    try {
                        mSum = Integer.parseInt(mEditTextSum.getText().toString());
                    } catch (NumberFormatException nfe) {
                        mEditTextSum.setError(getString(R.string.error_amount_not_valid));
                        mSum = 0;
                    }
                } else {
                    mEditTextSum.setError(mEditTextSum.getContext().getString(R.string.error_amount_not_valid));
                    mSum = 0;
                }
                // Passing false keeps updateUI from rewriting the field, which would fire this
                // watcher again.
                updateUI(false);
            }

        });

        mButtonAdd.setOnClickListener(this);
        mButtonTake.setOnClickListener(this);

        mValid = true;

        // Writes the initial "100" into the field, which runs the watcher and sets mSum from it.
        updateUI(true);

        // live-data

        mAccountManager.getBalanceInfo().observe(this, new Observer<BalanceInfo>(){
            @Override
            public void onChanged(BalanceInfo balanceInfo) {
                if (balanceInfo != null) {
                    BigDecimal amount = balanceInfo.getSum();
                    // A balance without a sum is shown as zero.
                    if (amount == null) {
                        amount = BigDecimal.ZERO;
                    }
                    int scale = balanceInfo.getDecimals();
                    String currency = balanceInfo.getCurrency();
                    // The amount is rounded half-even to the account's decimals; for example
                    // 12.345 with 2 decimals shows as "12.34" followed by the currency.
                    mTextViewBalance.setText(String.format("%s %s", amount.setScale(scale, BigDecimal.ROUND_HALF_EVEN).toString(), currency));
                }
            }
        });



        builder.setView(dialogView);
        builder.setCancelable(true);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        final AlertDialog alertDialog = (AlertDialog) getDialog();
        // getDialog() can return null when the fragment is not showing a dialog, so the button
        // wiring is skipped then.
        if (alertDialog != null) {
            // Replacing the shown dialog's button listener stops AlertDialog from closing
            // automatically on press, so invalid input leaves the dialog open with an error.
            alertDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (TextUtils.isDigitsOnly(mEditTextSum.getText()) && !TextUtils.isEmpty(mEditTextSum.getText())) {
                        try {
                            mSum = Integer.parseInt(mEditTextSum.getText().toString());
                            // mSum is reparsed just before the task starts. The parameters and
                            // hash travel as one Pair, and the task runs on the thread pool
                            // executor.
                            new MakeStakeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Pair(mParameters, mHash));
                        } catch (NumberFormatException nfe) {
                            mEditTextSum.setError(getString(R.string.error_amount_not_valid));
                            mSum = 0;
                        }
                    } else {
                        mEditTextSum.setError(mEditTextSum.getContext().getString(R.string.error_amount_not_valid));
                        mSum = 0;
                    }

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * fillSum true copies mSum into the text field and so triggers the watcher; the watcher itself
     * passes false.
     */
    private void updateUI(boolean fillSum) {
        if (mValid) {

            mTextViewHeader.setText(getContext().getString(R.string.toto_circulation, mCirculation));

            // The minimum-bet line is shown only for a positive value; INVISIBLE keeps its layout
            // space when hidden.
            if (mMinBet > 0) {
                mTextViewMaxBet.setText(getContext().getString(R.string.toto_min_bet, mMinBet));
                mTextViewMaxBet.setVisibility(View.VISIBLE);
            } else {
                mTextViewMaxBet.setVisibility(View.INVISIBLE);
            }

            if (fillSum) {
                mEditTextSum.setText(String.format("%d", mSum));
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isDigitsOnly(mEditTextSum.getText()) && !TextUtils.isEmpty(mEditTextSum.getText())) {
            try {
                mSum = Integer.parseInt(mEditTextSum.getText().toString());
            } catch (NumberFormatException nfe) {
                mEditTextSum.setError(getString(R.string.error_amount_not_valid));
                return;
            }
        } else {
            mEditTextSum.setError(mEditTextSum.getContext().getString(R.string.error_amount_not_valid));
            mSum = 0;
        }

        if (v == mButtonTake) {
            // Уменьшаем сумму ставки
            mSum -= mStep;

            // Minus clamps at zero; for example, a field of "50" minus 100 gives -50, which
            // becomes 0.
            if (mSum < 0) {
                mSum = 0;
            }

            updateUI(true);
        }
        else if (v == mButtonAdd) {
            // Увеличиваем сумму ставки
            mSum += mStep;
            updateUI(true);
        }

    }

    private String removeLeadingZeros(String input){
        return input.replaceFirst("^0+(?!$)", "");
    }


    /**
     * Inner class that reads the fragment's api, mSum and context, and dismisses the fragment on
     * success.
     */
    protected class MakeStakeTask extends AsyncTask<Pair<HashMap<String, Long>, String>, Void, Base2Response> {

        private ProgressDialog waitingDialog;

        @Override
        protected void onPreExecute(){
            // Built on the UI thread before the request. onPostExecute dismisses it for every
            // result, including null.
            waitingDialog = new ProgressDialog(getContext());
            waitingDialog.setMessage(getContext().getString(R.string.dialog_wait));
            waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            waitingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Base2Response doInBackground(Pair<HashMap<String, Long> , String >... params) {

            // Only the first pair is used: its map and hash, plus the current mSum, go to
            // saveToto.
            return api.getCall().saveToto(params[0].first, params[0].second, mSum);
        }

        @Override
        protected void onPostExecute(Base2Response result) {
            // On a null result, no message is shown; only the waiting dialog closes.
            if ( result != null ) {
                // Code 0 means accepted: a toast is shown, the dialog closes, and the account
                // state refresh can update the observed balance.
                if ( result.error.err_code == 0) {
                    Toast toast = Toast.makeText(getContext(), R.string.stake_accepted, Toast.LENGTH_SHORT);
                    toast.show();
                    dismiss();

                    mAccountManager.updateAccountState();
                } else if (result.error.err_code == 403){ // Недостаточно средств на счете
                    // Code 403 opens a separate dialog titled with the server's description and an
                    // option to open the deposit screen; the stake dialog stays open.
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                    builder.setTitle(result.error.err_desc)
                            .setPositiveButton(R.string.dialog_add_funds, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    DepositActivity.startDeposit(getContext(), mAccountManager);
                                }
                            })
                            .setNegativeButton(R.string.dialog_ok, null)
                            .setCancelable(true);
                    androidx.appcompat.app.AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    // Any other code shows the server's description as a toast and leaves the
                    // dialog open for another try.
                    Toast toast = Toast.makeText(getContext(), result.error.err_desc, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            waitingDialog.dismiss();
            // The fragment is left cancelable after every response.
            setCancelable(true);
        }
    }



}
