/*
 * Shows a match's results in an alert dialog and fetches them each time the fragment resumes.
 * newInstance stores the sport and match ids in the arguments, and onCreate reads them back.
 * onCreateDialog builds the dialog with an OK button and a "more" button. onResume fetches the
 * results off the main thread, shows the first one and keeps the rest in more until the user
 * presses "more". The coroutines run on the main dispatcher under one job, which onDestroy
 * cancels.
 */
package ru.torlerel.app.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi

class ResultDialogFragment : DialogFragment(), CoroutineScope {

    /**
     * Parent of every coroutine launched here, so cancelling it in onDestroy stops a pending fetch
     * before it touches views.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    @Inject
    lateinit var api: TorlerelApi

    private var live: Boolean = false
    private var sportId: Long = 0
    private var matchId: Long = 0
    /**
     * Bound in onCreateDialog, so it is only usable after the dialog is created.
     */
    private lateinit var textview_match_results: TextView
    /**
     * Text of every result after the first, one per line; empty until a fetch returns more than
     * one result.
     */
    var more = ""

    private lateinit var layout_loading: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TorlerelApplication.component.inject(this)

        // Throws if the fragment was created without newInstance, because arguments would be null.
        live = arguments!!.getBoolean(KEY_LIVE)
        sportId = arguments!!.getLong(KEY_SPORT_ID)
        matchId = arguments!!.getLong(KEY_MATCH_ID)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity!!
        val layoutInflater = activity.layoutInflater
        val layout = layoutInflater.inflate(R.layout.dialog_match_result, null)

        textview_match_results = layout.findViewById(R.id.textview_match_results)
        layout_loading = layout.findViewById(R.id.layout_loading)

        val builder = AlertDialog.Builder(activity)
            .setPositiveButton(R.string.dialog_ok, null)
            .setNeutralButton(R.string.dialog_more, null)
        builder.setView(layout)
        builder.setCancelable(true)
        val dialog = builder.create()
        return dialog
    }

    override fun onResume() {
        super.onResume()
        val alertDialog = getDialog() as AlertDialog
        // Replaces the shown text with more rather than appending, then hides the button, so it
        // works only once.
        alertDialog.getButton(Dialog.BUTTON_NEUTRAL).setOnClickListener({ v ->

            if (more.isNotEmpty()) {
                textview_match_results!!.text = more
                val buttonNeutral = alertDialog.getButton(Dialog.BUTTON_NEUTRAL)
                buttonNeutral.visibility = View.GONE
            }
        })
        // Runs on Main; only the api call is moved to IO, so all view changes stay on the main
        // thread.
        launch {
            val buttonNeutral = alertDialog.getButton(Dialog.BUTTON_NEUTRAL)
            buttonNeutral.visibility = View.GONE
            layout_loading.visibility = View.VISIBLE
            val results = async(Dispatchers.IO) {
                api.getMatchResults(sportId, matchId)
            }.await()

            layout_loading.visibility = View.GONE

            // On null the loading view is hidden and nothing else changes, leaving the neutral
            // button hidden.
            if (results != null) {
                // The first result is shown right away, the rest on "more"
                val ith = StringBuffer()
                if (results.size > 1)
                    buttonNeutral.visibility = View.VISIBLE
                if (results.size > 0)
                    textview_match_results.text = results[0].text
                // With results a, b, c this shows a, sets more to "b\nc\n" and reveals the button;
                // one result leaves more empty.
                for (k in results.indices) {
                    if (k != 0) {
                        ith.append(results[k].text)
                        ith.append("\n")
                    }
                }
                more = ith.toString()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineContext.cancel()
    }

    companion object {
        private val KEY_LIVE = "live"
        private val KEY_SPORT_ID = "sport_id"
        private val KEY_MATCH_ID = "match_id"

        fun newInstance(live: Boolean, sportId: Long, matchId: Long): ResultDialogFragment {
            val fragment = ResultDialogFragment()
            val args = Bundle()
            args.putBoolean(KEY_LIVE, live)
            args.putLong(KEY_SPORT_ID, sportId)
            args.putLong(KEY_MATCH_ID, matchId)
            fragment.arguments = args
            return fragment
        }
    }
}
