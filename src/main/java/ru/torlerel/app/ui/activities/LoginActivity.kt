/*
 * Entry activity for login and registration. Which flow it shows depends on how it was started and
 * on the CUPIS build flag, which picks between two sets of fragments. All screens share one
 * container, and later steps go on the fragment back stack so that Back returns to the previous
 * screen.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.ui.fragments.login.cupis.LoginHostFragment
import ru.torlerel.app.ui.fragments.login.cupis.RegistrationFragment
import ru.torlerel.app.ui.fragments.login.offshore.LoginFragment
import ru.torlerel.app.ui.fragments.login.offshore.RegisterFragment

class LoginActivity : BaseLoginActivity() {

    companion object {
        private val KEY_REGISTRATION = "registration"
        val EXTRA_TOKEN_TYPE = "token_type"

        fun startLogin(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Only the presence of this extra is checked later, so its boolean value does not matter.
         */
        fun startRegistration(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(KEY_REGISTRATION, true)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
    }

    /**
     * The fragment is set only when the container is empty. After a recreation or a later resume,
     * the restored fragment is kept rather than replaced.
     */
    override fun onResume() {
        super.onResume()
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            if (intent.hasExtra(KEY_REGISTRATION)) {
                setRegistrationFragment()
            } else {
                setLoginFragment()
            }
        }
    }

    /**
     * Back unwinds the pushed screens, for example registration over login, before it falls
     * through to the default behaviour and leaves the activity.
     */
    override fun onBackPressed() {
        val supportFragmentManager = supportFragmentManager
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    fun setLoginFragment() {
        val fragment: BaseTorlerelFragment = if (BuildConfig.CUPIS) LoginHostFragment.newInstance() else LoginFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }

    /**
     * The step goes on the back stack only when a screen is already shown. When the activity opens
     * straight into registration, Back leaves the activity instead of showing an empty container.
     */
    fun setRegistrationFragment() {
        val fragment: Fragment = if (BuildConfig.CUPIS) RegistrationFragment.newInstance() else RegisterFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
        if (supportFragmentManager.findFragmentById(R.id.container) != null) {
            transaction.addToBackStack("registration")
        }
        transaction.commit()
    }

    /**
     * Always pushed onto the back stack, so Back returns to the screen that called it.
     */
    fun setRegistrationLoginFragment(login: String) {
        val fragment = RegistrationLoginFragment.newInstance(login)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack("registration_login")
            .commit()
    }

    /**
     * Builds the same fragment type as setRegistrationLoginFragment, with the phone as its
     * argument.
     */
    fun setRegistrationLoginKZFragment(phone: String) {
        val fragment = RegistrationLoginFragment.newInstance(phone)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack("registration_login")
            .commit()
    }

    fun passwordRecovery() {
        PasswordRecoveryActivity.start(this)
    }

}
