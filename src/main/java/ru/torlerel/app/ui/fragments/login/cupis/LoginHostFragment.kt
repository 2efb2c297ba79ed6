/*
 * Hosts a two-tab login screen, with a ViewPager filled by the inner FragmentPagerAdapter and a
 * TabLayout that mirrors its pages. onCreate injects dependencies, sets the action bar's up button
 * to an exit icon and requests an options menu. onViewCreated then builds the adapter on the child
 * fragment manager and links the tabs to the pager. Page 0 is phone login and page 1 is account or
 * email login. The home item goes back and the help item starts a chat through the base class's
 * api.
 */
package ru.torlerel.app.ui.fragments.login.cupis

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment

class LoginHostFragment : BaseTorlerelFragment() {
  @Inject protected lateinit var torlerelAccountManager: TorlerelAccountManager

  lateinit var mViewPager: ViewPager
  lateinit var mPagerAdapter: PagerAdapter
  lateinit var mTabLayout: TabLayout

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    TorlerelApplication.component.inject(this)
    (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
    (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(R.drawable.icon_exit)
    setHasOptionsMenu(true)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_login_host, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    mViewPager = view.findViewById(R.id.login_viewpager)
    mTabLayout = view.findViewById(olimpbet.kz.R.id.tabs)
    // The child fragment manager makes the page fragments children of this fragment, so their
    // lifecycle follows it.
    mPagerAdapter = LoginPagerAdapter(childFragmentManager, activity!!)
    mViewPager.adapter = mPagerAdapter
    // The tabs take their labels from getPageTitle, so there is one tab for each of the getCount
    // pages.
    mTabLayout.setupWithViewPager(mViewPager)
    super.onViewCreated(view, savedInstanceState)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      // Neither branch returns true, so the result always comes from the superclass.
      android.R.id.home -> activity!!.onBackPressed()
      R.id.action_help -> {
        api.startChat(activity!!)
      }
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.help_menu, menu)
  }

  /**
   * The context is passed in from onViewCreated as the host activity and is used only to resolve
   * the tab title strings.
   */
  inner class LoginPagerAdapter(fm: FragmentManager, private val mContext: Context) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
      // Every position except 0 gets the login variant; with a count of 2, only position 1 reaches
      // it.
      return if (position == 0) {
        LoginFragment.newInstancePhone()
      } else {
        LoginFragment.newInstanceLogin()
      }
    }

    override fun getPageTitle(position: Int): CharSequence? {
      return if (position == 0) {
        mContext.getString(R.string.login_type_phone_number)
      } else
        mContext.getString(R.string.login_type_account) +
        "/" +
        mContext.getString(R.string.login_type_email)
    }

    override fun getCount() = 2
  }

  companion object {
    fun newInstance(): LoginHostFragment {
      return LoginHostFragment()
    }
  }
}
