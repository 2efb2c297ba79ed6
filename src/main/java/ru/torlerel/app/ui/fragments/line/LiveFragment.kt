/*
 * Hosts the live section as a two-page pager with tabs: page 0 is a sports list and page 1 a
 * popular-events slice, and page 1 opens first.
 */
package ru.torlerel.app.ui.fragments.line

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import kotlinx.android.synthetic.main.fragment_live.*

import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment

/**
 * Вкладка лайва с подвкладками:
 * - все - список видов спорта [SportsFragment]
 * - популярные - [SliceFragment]
 */

class LiveFragment : BaseTorlerelFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitle(R.string.title_live)
        setupLayout(R.layout.fragment_live)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The child fragment manager ties the page fragments to this fragment instead of to the
        // activity.
        val adapter = LiveFragmentAdapter(childFragmentManager, context!!)
        viewpager.adapter = adapter
        tabs.setupWithViewPager(viewpager)
        // Index 1 exists because setupWithViewPager makes one tab per page and getCount returns 2.
        tabs.getTabAt(1)!!.select()
    }

    /**
     * Фрагменты, которые открываются в пейджере
     */
    class LiveFragmentAdapter(fm: FragmentManager, private val mContext: Context) :
            FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> SportsFragment.newInstance(true)
                // Any position other than 0 gets the same popular slice as position 1.
                1 -> SliceFragment.newInstance(null)
                else -> {
                    SliceFragment.newInstance(null)
                }
            }
        }

        /**
         * This method returns the title of the tab according to the position.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            // Positions above 1 would give -1, but getCount keeps the pager to positions 0 and 1.
            @StringRes val resId = when (position) {
                0 -> R.string.tab_all
                1 -> R.string.tab_popular
                else -> {
                    -1
                }
            }
            return mContext.getString(resId)
        }

        override fun getCount(): Int {
            // Must stay in step with the branches in getItem and getPageTitle.
            return 2
        }

    }

    companion object {
        /**
         * The arguments are an empty Bundle, and nothing in this class reads them.
         */
        fun newInstance(): LiveFragment {
            val args = Bundle()
            val fragment = LiveFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
