/*
 * Lists the user's balance messages. The view model is taken from the activity, so this fragment
 * shares message data with others in the same activity. Each list change is pushed into a
 * single-row adapter, and tapping a row opens that message in its own activity.
 */
package ru.torlerel.app.ui.activities

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_user_balance_messages.view.*
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.UserMessages2Response
import ru.torlerel.app.helpers.DateHelper
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.utils.RecyclerView.ItemAdapter
import ru.torlerel.app.utils.RecyclerView.ItemViewHolder
import ru.torlerel.app.viewmodels.TransactionsHistoryViewModel

class MessagesFragment : BaseTorlerelFragment() {


    /**
     * Scoped to the host activity, not to this fragment. It needs an attached activity, so the
     * first access has to come after attach.
     */
    private val viewModel: TransactionsHistoryViewModel by lazy { ViewModelProviders.of(activity!!).get(TransactionsHistoryViewModel::class.java) }

    private lateinit var adapter: MessagesAdapter

    /**
     * The adapter is built once per fragment instance, so it outlives view recreation and is
     * simply re-attached in onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = MessagesAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_balance_messages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().recyclerViewMessages.layoutManager = LinearLayoutManager(context)
        requireView().recyclerViewMessages.adapter = adapter

        // A null response clears nothing explicit; its data is passed to setItems as null.
        viewModel.messagesData
            .observe(this, Observer {
                adapter.setItems(it?.data)
            })

        // Called after the observer is registered, so results posted by these calls reach the
        // list.
        viewModel.allMessagesData.update()
        viewModel.unreadedMessagesData.update()
    }


    class MessagesAdapter: ItemAdapter<UserMessages2Response.UserMessage>(R.layout.item_balance_notification) {
        override fun onBindViewHolder(holder: ItemViewHolder, item: UserMessages2Response.UserMessage) {
            val textViewMessage = holder.itemView.findViewById<TextView>(R.id.textView_message)
            val textViewDate = holder.itemView.findViewById<TextView>(R.id.textView_date)

            // Unread messages get a coloured bullet and a tab in front of the text. Read ones get
            // no prefix.
            val m = if (item.unreaded) "<span style=\"color:#FFB412;\">● </span> \t" else ""
            // The message text is parsed as HTML together with the prefix, so markup inside it is
            // rendered.
            textViewMessage.text = Html.fromHtml(m + item.text)
            textViewDate.text = DateHelper.timestampToString(item.add_date)

            holder.itemView.setOnClickListener {
                UserBalanceMessageActivity.start(holder.itemView.context, item)
            }
        }
    }

}
