/*
 * Shows a freebet prompt whose text carries the min_rate of the bonus with Bonus.FREEBET_ID, and
 * on confirm opens StakesActivity for that bonus's match_id. Both onCreateDialog and onClick look
 * the bonus up again in torlerelAccountManager.bonusesInfo, so the injection in onCreate has to
 * happen before either of them runs.
 */
package ru.torlerel.app.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.Bonus
import ru.torlerel.app.controllers.account.data.getById
import ru.torlerel.app.ui.activities.StakesActivity

class FreebetDialog:
    DialogFragment(),
    DialogInterface.OnClickListener
{
    // Filled by the component in onCreate; because it is lateinit, reading it any earlier throws.
    @Inject protected lateinit var torlerelAccountManager: TorlerelAccountManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must run before onCreateDialog, which reads torlerelAccountManager.
        TorlerelApplication.getComponent().inject(this)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity!!
        val builder = AlertDialog.Builder(activity)
        // Both buttons share this fragment as their listener, and onClick acts only on the
        // positive one.
        builder.setPositiveButton(R.string.freebet_dialog_goto, this)
        builder.setNegativeButton(R.string.dialog_cancel, this)
        // The safe calls leave minRate null when bonusesInfo holds no value or getById returns
        // null.
        val minRate = getById(torlerelAccountManager.bonusesInfo.value?.bonuses, Bonus.FREEBET_ID)?.min_rate
        val view = activity.layoutInflater.inflate(R.layout.dialog_freebet, null)
        val textView_freebet_koef = view.findViewById<TextView>(R.id.textView_freebet_koef)
        textView_freebet_koef.text = getString(R.string.freebet_dialog_step_2, minRate)
        builder.setView(view)
        return builder.create()
    }
    
    
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            // The bonus is read again at click time rather than reused from dialog creation. A
            // missing bonus or match_id lets the dialog close without navigating.
            val matchId = getById(torlerelAccountManager.bonusesInfo.value?.bonuses, Bonus.FREEBET_ID)?.match_id
            if (matchId != null) {
                StakesActivity.startActivity(activity!!, false, 1, matchId)
            }
        }
    }
    
    
    companion object {
        fun newInstance(): FreebetDialog {
            return FreebetDialog()
        }
    }
}
