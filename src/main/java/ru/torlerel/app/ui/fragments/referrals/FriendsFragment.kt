/*
 * Shows the user's referred friends as a list. The fragment watches the friends LiveData of a
 * FriendsViewModel that it shares with the host activity, and hands each list it receives to
 * FriendsAdapter. The adapter binds each referral into an item_friend row, masks the phone or
 * login, and colours the status text by bonus_status. A tap on a row goes back to the fragment,
 * which opens FriendBonusActivity with that referral's id, masked login and date.
 */
package ru.torlerel.app.ui.fragments.referrals

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_referrals_friends.view.*
import kotlinx.android.synthetic.main.item_friend.view.*
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.referrals.ReferralsResponse
import ru.torlerel.app.ui.activities.FriendBonusActivity
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.utils.RecyclerView.ItemAdapter
import ru.torlerel.app.utils.RecyclerView.ItemViewHolder
import ru.torlerel.app.viewmodels.referrals.FriendsViewModel

class FriendsFragment : BaseTorlerelFragment() {

    companion object {

        @JvmStatic
        fun newInstance() = FriendsFragment()

    }

    /**
     * The view model comes from the host activity, so fragments in the same activity share one
     * FriendsViewModel instance. Being lazy, the activity!! lookup waits until first use in
     * onViewCreated, when the fragment is attached.
     */
    private val model by lazy {
        ViewModelProviders.of(activity!!).get(FriendsViewModel::class.java)
    }

    /**
     * Built once per fragment, so the same adapter is attached again whenever the view is
     * recreated. As an inner class it can call onFriendClick.
     */
    private val adapter = FriendsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.fragment_referrals_friends)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().recyclerView.layoutManager = LinearLayoutManager(context)
        requireView().recyclerView.adapter = adapter

        model.friends.observe(this, Observer {
            adapter.setItems(it)
        })
    }

    private fun onFriendClick(id: String, login: String, date: String) {
        // The login passed here is the masked text shown in the row, not the raw tel_login.
        FriendBonusActivity.start(context!!, id, login, date)
    }

    inner class FriendsAdapter : ItemAdapter<ReferralsResponse.Referral>(R.layout.item_friend) {

        override fun onBindViewHolder(holder: ItemViewHolder, item: ReferralsResponse.Referral) {
            with(holder.itemView) {

                val friendNumber = formatCpsTelOrLogin(item, "*")

                setOnClickListener {
                    onFriendClick(item.id, friendNumber, item.date)
                }
                textView_friend_number.text = friendNumber
                textView_date.text = item.date
                textView_status.text = item.bonus_text


                // When bonus_status is true the status text gets the positive colour, and when
                // false the negative one.
                val color = if (item.bonus_status) {
                    context.resources.getColor(R.color.friend_status_positive)
                } else {
                    context.resources.getColor(R.color.friend_status_negative)
                }

                textView_status.setTextColor(color)

            }
        }

        // Strips the "_cps" suffix and masks the middle of the phone/login, keeping the first 4 and last 3 characters
        private fun formatCpsTelOrLogin(item: ReferralsResponse.Referral, replaceCharacter: String): String {
            return try {
                val tmpTelLogin = if (item.tel_login.contains("_cps")) {
                    item.tel_login.replace("_cps", "")
                } else {
                    item.tel_login
                }
                // For an 11-character value such as 79001234567, indices 4 until 8 become four
                // stars, giving 7900****567.
                tmpTelLogin.trim().replaceRange(4, (tmpTelLogin.length - 3),
                        replaceCharacter.repeat(tmpTelLogin.length - 7))
            } catch (e: IllegalArgumentException) {
                Log.e(javaClass.simpleName, e.message)
                item.tel_login
            } catch (e: IndexOutOfBoundsException) {
                Log.e(javaClass.simpleName, e.message)
                item.tel_login
            }
        }
    }


}
