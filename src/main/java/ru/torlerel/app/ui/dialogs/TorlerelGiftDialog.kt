/*
 * Shows a gift-accepted AlertDialog whose text is filled from the sum string that newInstance
 * stores in the arguments under KEY_SUM.
 */
package ru.torlerel.app.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import ru.torlerel.app.R

/**
 * Диалоговое окошко об успешном получении подарка
 */
class TorlerelGiftDialog: DialogFragment() {

    companion object{

        private const val KEY_SUM = "SUM"

        fun newInstance(sum: String): TorlerelGiftDialog {
            val fragment = TorlerelGiftDialog()

            val arguments = Bundle().apply {
                putString(KEY_SUM, sum)
            }

            fragment.arguments = arguments

            return fragment
        }
    }

    val sum: String? by lazy {
        // Throws if the fragment was built without arguments, so it must come from newInstance;
        // the value is read once and then cached.
        arguments!!.getString(KEY_SUM)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity!!

        val layoutInflater: LayoutInflater = activity.layoutInflater
        val view: View = layoutInflater.inflate(R.layout.dialog_gift_accepted, null, false)

        // Passing the fragment's theme styles the dialog with the DialogFragment's chosen theme.
        val dialog = AlertDialog.Builder(activity, theme)
            .setPositiveButton(R.string.dialog_ok) { _, _ ->
                dismiss()
            }
            .setView(view)
            .create()

        // Safe after create(), because the dialog holds this same inflated view.
        view.findViewById<TextView>(R.id.textView_gift_text)!!.text = requireContext().getString(R.string.dialog_gift_text, sum)

        return dialog
    }
}
