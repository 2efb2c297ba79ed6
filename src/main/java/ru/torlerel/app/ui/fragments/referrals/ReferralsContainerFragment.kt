/*
 * Hosts the two referral tabs. A ViewPager backed by ReferralsFragmentAdapter builds the invite
 * page at position 0 and the friends page at position 1, and the TabLayout takes its tab titles
 * from that adapter. While this screen is resumed it hides the host activity's identification, and
 * on pause it asks for that identification to be updated.
 */
package ru.torlerel.app.ui.fragments.referrals

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ru.torlerel.app.R
import ru.torlerel.app.ui.activities.BaseTorlerelActivity
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment

class ReferralsContainerFragment : BaseTorlerelFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): ReferralsContainerFragment {
            return ReferralsContainerFragment()
        }
    }

    /**
     * The context is kept only to look up page titles in string resources.
     */
    class ReferralsFragmentAdapter(fm: FragmentManager, private val mContext: Context):
            FragmentStatePagerAdapter(fm) {

        /**
         * FragmentStatePagerAdapter calls this to build a new page when it needs one. Since
         * getCount is 2, only positions 0 and 1 are asked for.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> InviteFragment.newInstance()
                1 -> FriendsFragment.newInstance()
                else -> FriendsFragment.newInstance()
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mContext.getString(when(position) {
                0 -> R.string.referrals_invite_title
                1 -> R.string.referrals_my_friends_title
                else -> -1
            })
        }

        override fun getCount(): Int {
            return 2
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.fragment_referrals_container)
        setupTitle(R.string.referrals_activity_title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // childFragmentManager ties the pages to this fragment rather than to the activity.
        val adapter = ReferralsFragmentAdapter(childFragmentManager, context!!)
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById(R.id.viewpager))

        // Makes the invite tab the starting page each time the view is created.
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.select()

    }

    /**
     * Identification stays hidden only while this screen is resumed; the host must be a
     * BaseTorlerelActivity or the cast throws.
     */
    override fun onResume() {
        super.onResume()
        (activity as BaseTorlerelActivity).hideIdentification()
    }

    /**
     * Matches onResume: once this screen is no longer in front, identification is updated instead
     * of being left hidden.
     */
    override fun onPause() {
        super.onPause()
        (activity as BaseTorlerelActivity).updateIdentification()
    }

}
