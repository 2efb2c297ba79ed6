/*
 * Shows a single user message that arrives as a serializable extra, rendering its HTML text with
 * tappable links and its formatted date. start() packs the message under the "message" key that
 * onCreate reads back. When the message is unread, a coroutine asks the transactions view model to
 * mark it read by its id.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_user_messages.*
import kotlinx.coroutines.launch

import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.UserMessages2Response.UserMessage
import ru.torlerel.app.helpers.DateHelper
import ru.torlerel.app.ui.adapters.TransactionHistoryAdapter
import ru.torlerel.app.viewmodels.TransactionsHistoryViewModel

class UserBalanceMessageActivity : BaseTorlerelActivity() {

    private var transactionHistoryAdapter: TransactionHistoryAdapter? = null

    private val viewModel: TransactionsHistoryViewModel by lazy {
        ViewModelProviders.of(this).get(TransactionsHistoryViewModel::class.java)
    }

    companion object {
        /**
         * The extra key here must match the one read in onCreate.
         */
        fun start(context: Context, message: UserMessage) {
            val intent = Intent(context, UserBalanceMessageActivity::class.java)
            intent.putExtra("message", message)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_messages)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val textView = findViewById<TextView>(R.id.textView_message)
        val textViewDate = findViewById<TextView>(olimpbet.kz.R.id.textView_date)

        // The cast throws if the extra is absent, so the activity expects to be opened through
        // start().
        val message: UserMessage = intent.getSerializableExtra("message") as UserMessage
        // Without LinkMovementMethod, links from the HTML would render but not respond to taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = android.text.Html.fromHtml(message.text)
        textViewDate.text = DateHelper.timestampToString(message.add_date)

        // Only unread messages trigger the call, so reopening an already read message sends
        // nothing; launch runs in the activity's coroutine scope.
        if (message.unreaded)
            launch {
                viewModel.setMessageRead(message.id.toString())
            }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
