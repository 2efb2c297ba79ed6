/*
 * Runs the email setting, change and verification flow. The screen shows the current address and
 * whether it is approved, and swaps EmailActionsFragment steps, each chosen by a string key, into
 * R.id.container. On a fresh launch with the setting extra, the first step comes from the stored
 * user info: the pending action type and whether the timer started at prevEmailChangesTime is
 * still running. Button clicks run the same test to pick the next step or to ask the view model to
 * verify. Results come back through EmailActionsViewModel LiveData: code-sent flags push a code
 * entry step, while approve, set and changed flags pop the whole back stack.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.data.UserInfo
import ru.torlerel.app.ui.fragments.EmailActionsFragment
import ru.torlerel.app.viewmodels.EmailActionsViewModel

/**
 * Acts as the click listener for both of its own buttons, so every button press goes through
 * onClick.
 */
class EmailActionsActivity : BaseTorlerelActivity(), View.OnClickListener {

    companion object {
        private const val IS_EMAIL_SETTING_EXTRA = "set_email"

        /**
         * When isEmailSetting is false, a fresh launch places no step in the container and shows
         * only the address and status views.
         */
        fun start(context: Context, isEmailSetting: Boolean) {
            val intent = Intent(context, EmailActionsActivity::class.java)
            intent.putExtra(IS_EMAIL_SETTING_EXTRA, isEmailSetting)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in onCreate before any observer is attached. The view model is scoped to this
     * activity and outlives rotation, which is why the code-sent flags are set back to false after
     * use.
     */
    private lateinit var emailActionsViewModel: EmailActionsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_actions)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        emailActionsViewModel = ViewModelProviders.of(this)[EmailActionsViewModel::class.java]
        // The savedInstanceState check matters because on recreation the FragmentManager restores
        // its own fragments and back stack, and replacing again would add a second copy of the
        // step.
        if (savedInstanceState == null && intent.getBooleanExtra(IS_EMAIL_SETTING_EXTRA, false)) {
            // Resume a pending email action while its timer has not expired yet
            if (torlerelAccountManager.userInfo.value != null && torlerelAccountManager.userInfo.value!!.emailActionType != null && torlerelAccountManager.userInfo.value!!.prevEmailChangesTime != null && !EmailActionsViewModel.isTimerExpired(
                    torlerelAccountManager.userInfo.value!!.prevEmailChangesTime!!)) {
                // Maps the pending action type to a step: VERIFY opens "verify", SET opens
                // "sendCode" and CHANGE opens "sendCodesOnChange". Each is added to the back stack
                // under its own name, so Back removes it.
                if (torlerelAccountManager.userInfo.value!!.emailActionType == EmailActionsViewModel.ActionType.VERIFY.type) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, EmailActionsFragment.newInstance("verify"))
                        .addToBackStack("verify").commit()
                } else if (torlerelAccountManager.userInfo.value!!.emailActionType == EmailActionsViewModel.ActionType.SET.type) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, EmailActionsFragment.newInstance("sendCode"))
                        .addToBackStack("sendCode").commit()
                } else if (torlerelAccountManager.userInfo.value!!.emailActionType == EmailActionsViewModel.ActionType.CHANGE.type) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container,
                            EmailActionsFragment.newInstance("sendCodesOnChange"))
                        .addToBackStack("sendCodesOnChange").commit()
                } else {
                    // An unrecognised action type falls back to "set" with no back stack entry.
                    // Back and the pop-all calls below therefore return to this step and not to an
                    // empty container.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, EmailActionsFragment.newInstance("set")).commit()
                }
            } else {
                // Taken when there is no user info, no action type, no timestamp or an expired
                // timer.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, EmailActionsFragment.newInstance("set")).commit()
            }
        }

        // Reads userInfo.value instead of the lambda argument. For example, emailApprove = true
        // shows the approved string, while false or null shows the not approved string.
        torlerelAccountManager.userInfo.observe(this, Observer {
            (findViewById<TextView>(R.id.email_value)).text =
                    torlerelAccountManager.userInfo.value?.email
            (findViewById<TextView>(R.id.email_status_value)).text =
                    getString(
                        if (torlerelAccountManager.userInfo.value!!.emailApprove != null) {
                            if (torlerelAccountManager.userInfo.value!!.emailApprove!!) {
                                R.string.email_approved_string
                            } else {
                                R.string.email_not_approved_string
                            }
                        } else {
                            R.string.email_not_approved_string
                        }
                    )
            // Only a confirmed true hides the approve button. Null and false leave its visibility
            // unchanged.
            if (torlerelAccountManager.userInfo.value != null && torlerelAccountManager.userInfo.value?.emailApprove != null && torlerelAccountManager.userInfo.value!!.emailApprove!!) {
                (findViewById<Button>(R.id.approve_email_button)).visibility = View.GONE
            }
        })

        // Both buttons share the activity as their listener, and onClick tells them apart by view
        // id.
        findViewById<Button>(R.id.change_email_button).setOnClickListener(this)
        findViewById<Button>(R.id.approve_email_button).setOnClickListener(this)

        // Fires after the view model reports that a verification code was sent, and pushes the
        // code entry step for verification.
        emailActionsViewModel.codeSentOnVerifyLiveData.observe(this, Observer {
            if (it != null && it) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, EmailActionsFragment.newInstance("verify"))
                    .addToBackStack("verify").commit()
                // Handled once, so the value kept over a rotation does not push the step again.
                emailActionsViewModel.codeSentOnVerifyLiveData.value = false
            }
        })
        // A successful approval pops every back stack entry, including the first one, and returns
        // to the base screen. Unlike the code-sent flags, this flag is not set back to false.
        emailActionsViewModel.approveLiveData.observe(this, Observer {
            if (it != null && it) {
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        })
        // Same pop-all response after an email is set.
        emailActionsViewModel.emailSetLiveData.observe(this, Observer {
            if (it != null && it) {
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        })
        // Same pop-all response after an email is changed.
        emailActionsViewModel.emailChangedLiveData.observe(this, Observer {
            if (it != null && it) {
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        })
        // Pushes the code entry step for setting an email once the view model reports the code was
        // sent.
        emailActionsViewModel.codeSentLiveData.observe(this, Observer {
            if (it != null && it) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, EmailActionsFragment.newInstance("sendCode"))
                    .addToBackStack("sendCode").commit()
                // Handled once, so the value kept over a rotation does not push the step again.
                emailActionsViewModel.codeSentLiveData.value = false
            }
        })
        // Pushes the code entry step for a change once the view model reports the codes were sent.
        emailActionsViewModel.codesSentLiveData.observe(this, Observer {
            if (it != null && it) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container,
                        EmailActionsFragment.newInstance("sendCodesOnChange"))
                    .addToBackStack("sendCodesOnChange").commit()
                // Handled once, so the value kept over a rotation does not push the step again.
                emailActionsViewModel.codesSentLiveData.value = false
            }
        })
        // A null error is skipped. In both branches a resource id takes priority over the message
        // text, and an error with neither shows no toast.
        emailActionsViewModel.error.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            if (it.code != null && it.code == -1) {
                if (it.resource != null) {
                    Toast.makeText(this, it.resource!!, Toast.LENGTH_LONG).show()
                } else if (it.message != null) {
                    Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
                }
            } else {
                if (it.resource != null) {
                    Toast.makeText(this, it.resource!!, Toast.LENGTH_LONG).show()
                } else if (it.message != null) {
                    Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
                }
            }
            torlerelAccountManager.setUserInfo(UserInfo(null, null, null, null, null, null, null, null, null, null, 0, 0L, null, null))
        })
    }

    /**
     * Picks the next step from the current user info using the same action type and timer checks
     * as onCreate. A pending step is reopened only while its timer runs; otherwise the flow starts
     * over.
     */
    override fun onClick(v: View?) {
        when {
            // The change button follows emailApprove: true leads to the change flow and false
            // leads to the set flow. Null matches neither branch and does nothing.
            v?.id == olimpbet.kz.R.id.change_email_button -> {
                when {
                    (torlerelAccountManager.userInfo.value?.emailApprove != null && torlerelAccountManager.userInfo.value?.emailApprove!!) -> {
                        // With an approved email, a pending CHANGE action whose timer is still
                        // running reopens "sendCodesOnChange". An expired timer or any other
                        // action type opens "change".
                        when {
                            (torlerelAccountManager.userInfo.value?.emailActionType != null && torlerelAccountManager.userInfo.value?.emailActionType == EmailActionsViewModel.ActionType.CHANGE.type) -> {
                                when {
                                    (torlerelAccountManager.userInfo.value?.prevEmailChangesTime != null && !EmailActionsViewModel.isTimerExpired(
                                        torlerelAccountManager.userInfo.value?.prevEmailChangesTime!!)) -> {
                                        supportFragmentManager.beginTransaction()
                                            .replace(R.id.container,
                                                EmailActionsFragment.newInstance("sendCodesOnChange"))
                                            .addToBackStack("sendCodesOnChange").commit()
                                    }
                                    else -> {
                                        supportFragmentManager.beginTransaction()
                                            .replace(R.id.container,
                                                EmailActionsFragment.newInstance("change"))
                                            .addToBackStack("change").commit()
                                    }
                                }
                            }
                            else -> {
                                supportFragmentManager.beginTransaction()
                                    .replace(R.id.container, EmailActionsFragment.newInstance("change"))
                                    .addToBackStack("change").commit()
                            }
                        }
                    }
                    (torlerelAccountManager.userInfo.value?.emailApprove != null && !torlerelAccountManager.userInfo.value?.emailApprove!!) -> {
                        // With an unapproved email, a pending SET action whose timer is still
                        // running reopens "sendCode". Otherwise "set" opens and, unlike in
                        // onCreate, is added to the back stack.
                        when {
                            (torlerelAccountManager.userInfo.value?.emailActionType != null && torlerelAccountManager.userInfo.value?.emailActionType == EmailActionsViewModel.ActionType.SET.type) -> {
                                if (torlerelAccountManager.userInfo.value?.prevEmailChangesTime != null && !EmailActionsViewModel.isTimerExpired(
                                        torlerelAccountManager.userInfo.value?.prevEmailChangesTime!!)) {
                                    supportFragmentManager.beginTransaction()
                                        .replace(R.id.container,
                                            EmailActionsFragment.newInstance("sendCode"))
                                        .addToBackStack("sendCode").commit()
                                } else {
                                    supportFragmentManager.beginTransaction().replace(R.id.container,
                                        EmailActionsFragment.newInstance(
                                            "set"))
                                        .addToBackStack("set").commit()
                                }
                            }
                            else -> {
                                supportFragmentManager.beginTransaction()
                                    .replace(R.id.container, EmailActionsFragment.newInstance("set"))
                                    .addToBackStack("set").commit()
                            }
                        }
                    }
                }
            }
            // The approve button reopens "verify" only for a pending VERIFY action whose timer is
            // still running.
            v?.id == olimpbet.kz.R.id.approve_email_button -> {
                when {
                    (torlerelAccountManager.userInfo.value?.emailActionType != null && torlerelAccountManager.userInfo.value?.emailActionType == EmailActionsViewModel.ActionType.VERIFY.type) -> {
                        when {
                            (torlerelAccountManager.userInfo.value?.prevEmailChangesTime != null && !EmailActionsViewModel.isTimerExpired(
                                torlerelAccountManager.userInfo.value?.prevEmailChangesTime!!)) -> {
                                supportFragmentManager.beginTransaction()
                                    .replace(R.id.container, EmailActionsFragment.newInstance("verify"))
                                    .addToBackStack("verify").commit()
                            }
                            else -> {
                                // Asks the view model to verify. The verify step appears only when
                                // codeSentOnVerifyLiveData later turns true.
                                emailActionsViewModel.verifyEmail(null)
                            }
                        }
                    }
                    else -> {
                        // Same verification request when no VERIFY action is pending, with the
                        // same route back to the verify step.
                        emailActionsViewModel.verifyEmail(null)
                    }
                }
            }
        }
    }

    /**
     * The home arrow behaves like Back: it pops the top step or, when the stack is empty, closes
     * the activity. The result still comes from the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
