/*
 * Shows bonus details for one referred friend: the registration date from the arguments, a colored
 * bonus line, and a list of deposit bonuses. onCreate passes the user id to the view model.
 * onViewCreated then attaches the adapter to the RecyclerView and observes model.bonuses. Each
 * emission fills the header and replaces the list items. Create it through newInstance, because
 * both argument properties assume the arguments Bundle is present.
 */
package ru.torlerel.app.ui.fragments.referrals

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.JvmStatic

import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.referrals.ReferralsPercentageResponse.DepositBonus
import ru.torlerel.app.helpers.DateHelper
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.utils.RecyclerView.ItemAdapter
import ru.torlerel.app.utils.RecyclerView.ItemViewHolder
import ru.torlerel.app.viewmodels.referrals.FriendBonusViewModel

class FriendBonusFragment : BaseTorlerelFragment() {
    companion object {
        private const val KEY_USER_ID = "user_id"
        private const val KEY_DATE = "date"

        const val TAG = "FriendsBonusFragment"

        @JvmStatic
        fun newInstance(userId: String, date: String): FriendBonusFragment {
            val fragment = FriendBonusFragment()
            val args = Bundle()
            args.putString(KEY_USER_ID, userId)
            args.putString(KEY_DATE, date)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Lazy, so the Bundle is read on first access, which is in onCreate. If no arguments were set,
     * the !! throws there.
     */
    private val userId: String? by lazy { arguments!!.getString(KEY_USER_ID) }
    private val date: String? by lazy { arguments!!.getString(KEY_DATE) }

    /**
     * Scoped to this fragment through ViewModelProviders, so the same instance is returned across
     * configuration changes.
     */
    private val model: FriendBonusViewModel by lazy { ViewModelProviders.of(this).get(FriendBonusViewModel::class.java) }
    private val adapter = FriendBonusAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A Bundle without a user id makes this !! throw.
        model.setUserId(userId!!)

        setupLayout(R.layout.fragment_referrals_friend_bonus)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        model.bonuses.observe(this, Observer { percentage ->
            percentage?.let {
                requireView().findViewById<TextView>(R.id.textView_bonus_registration_date).text = date
                requireView().findViewById<TextView>(R.id.textView_bonus_registration_text).text = it.bonus_text

                // A missing status counts as positive
                val color = if (it.bonus_status != false) {
                    context!!.resources.getColor(R.color.friend_status_positive)
                } else {
                    context!!.resources.getColor(R.color.friend_status_negative)
                }
                requireView().findViewById<TextView>(R.id.textView_bonus_registration_text).setTextColor(color)
            }

            // A null emission clears the list to an empty one. The header views keep whatever they
            // showed before.
            adapter.setItems(percentage?.deposit_bonuses ?: ArrayList())
        })
    }

    /**
     * Binds each DepositBonus into item_friend_bonus.
     */
    class FriendBonusAdapter : ItemAdapter<DepositBonus>(R.layout.item_friend_bonus) {
        override fun onBindViewHolder(holder: ItemViewHolder, item: DepositBonus) = with(holder.itemView) {
            findViewById<TextView>(R.id.textView_bonus_text).text = item.bonus_text
            // Each deposit bonus must carry a timestamp, or the !! throws during binding.
            findViewById<TextView>(R.id.textView_date).text = DateHelper.timestampToString(item.timestamp!!)
            // Every row uses the positive color; this adapter never reads a per-item status.
            findViewById<TextView>(R.id.textView_bonus_text).setTextColor(context.resources.getColor(R.color.friend_status_positive))
        }
    }
}
