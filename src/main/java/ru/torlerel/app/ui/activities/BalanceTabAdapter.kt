/*
 * Backs a two-page pager: position 0 is BonusesFragment and position 1 is MessagesFragment, with
 * titles from string resources. Both fragments are built once with the adapter, and getItem always
 * returns those instances. Positions outside 0..1 throw IllegalStateException, consistent with
 * getCount returning 2.
 */
package ru.torlerel.app.ui.activities

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import ru.torlerel.app.R

class BalanceTabAdapter(manager: FragmentManager, val context: Context) : FragmentStatePagerAdapter(manager) {

    val bonusesFragment = BonusesFragment()
    val messagesFragment = MessagesFragment()

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> bonusesFragment
        1 -> messagesFragment
        else -> throw IllegalStateException("undefined position $position")
    }

    override fun getPageTitle(position: Int): CharSequence = when (position) {
        0 -> context.getString(R.string.user_balance_transactions)
        1 -> context.getString(R.string.user_balance_notifications)
        else -> throw IllegalStateException("undefined position $position")
    }

    override fun getCount() = 2
}
