/*
 * Shows a confirmation dialog that lists basket items and, on confirm, hands the stake sum back to
 * the fragment that opened it, together with the system size for non-express types. newInstance
 * packs the values into arguments and picks a request code from the type. onCreate reads the
 * arguments back, onCreateDialog fills the list through ConfirmBasketAdapter, and onStart wires
 * the confirm button to report through the target fragment's onActivityResult. Because all input
 * lives in the arguments, a recreated fragment rebuilds the same state.
 */
package ru.torlerel.app.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import ru.torlerel.app.R;
import ru.torlerel.app.api.response.api2.Basket2Response;
import ru.torlerel.app.ui.adapters.ConfirmBasketAdapter;

public class ConfirmDialogFragment extends DialogFragment {

    private static final String KEY_TYPE = "type";
    private static final String KEY_SUM = "sum";
    private static final String KEY_SYSTEM_SIZE = "system_size";
    private static final String KEY_DATA = "data";

    /**
     * The request codes and extra keys come from ExpressDialogFragment, so the receiving fragment
     * reads the result with the same values it uses elsewhere.
     */
    public static final int CODE_EXPRESS = ExpressDialogFragment.Companion.getCODE_EXPRESS();
    public static final int CODE_SYSTEM = ExpressDialogFragment.Companion.getCODE_SYSTEM();
    public static final String EXTRA_SUM = ExpressDialogFragment.Companion.getEXTRA_SUM();
    public static final String EXTRA_SYTEM_SIZE = ExpressDialogFragment.Companion.getEXTRA_SYSTEM_SIZE();

    private ConfirmBasketAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private int mType;
    private int mSum;
    private String mSystemSize;
    /**
     * Maps keys to basket items; it travels through the arguments as a Serializable, which HashMap
     * is.
     */
    private HashMap<String, Basket2Response.BasketItem> mData;

    public static ConfirmDialogFragment newInstance(Fragment targetFragment, int type, int sum, String systemSize, HashMap<String, Basket2Response.BasketItem> data) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_SUM, sum);
        args.putString(KEY_SYSTEM_SIZE, systemSize);
        args.putSerializable(KEY_DATA, data);

        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(args);
        // Only type 2 and type 3 set a target: type 2 gets CODE_EXPRESS and type 3 gets
        // CODE_SYSTEM, while any other type sets no target at all.
        switch (type) {

            // express
            case 2:
                fragment.setTargetFragment(targetFragment, CODE_EXPRESS);
                break;

            // system
            case 3:
                fragment.setTargetFragment(targetFragment, CODE_SYSTEM);
                break;
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getArguments().getInt("type");
        mSum = getArguments().getInt(KEY_SUM);
        mSystemSize = getArguments().getString(KEY_SYSTEM_SIZE);
        // The cast is unchecked; it holds because newInstance stored this same map type under
        // KEY_DATA.
        mData = (HashMap<String, Basket2Response.BasketItem>) getArguments().getSerializable(KEY_DATA);
        mAdapter = new ConfirmBasketAdapter();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Add action buttons
        builder.setPositiveButton(R.string.dialog_confirm, null);
        // The empty listener only adds the cancel button; AlertDialog's default handling closes
        // the dialog on its click, and no result is sent.
        builder.setNeutralButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });


        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm, null);

        mRecyclerView = (RecyclerView) view.findViewById(olimpbet.kz.R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // Fills the adapter right after it is attached to the list, before the dialog is shown.
        updateUI();

        builder.setView(view);
        builder.setCancelable(true);
        return builder.create();
    }

    private void updateUI() {
        // With no context the fragment is not attached, so the adapter is left untouched.
        if (getContext() == null) {
            return;
        }

        mAdapter.setResponse(mData);
    }

    @Override
    public void onStart() {
        super.onStart();

        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null) {
            return;
        }

        Button position = dialog.getButton(Dialog.BUTTON_POSITIVE);
        // Setting the listener here, after the dialog exists, replaces AlertDialog's auto-close,
        // so the result is sent first and dismiss is then called explicitly.
        position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 2 sends only EXTRA_SUM; every other type also sends EXTRA_SYTEM_SIZE, so a
                // type 3 confirm with sum 500 sends 500 plus its size string. Both use the request
                // code set in newInstance.
                if (mType == 2) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_SUM, mSum);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_SUM, mSum);
                    intent.putExtra(EXTRA_SYTEM_SIZE, mSystemSize);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                }
                dismiss();
            }
        });
    }
}
