/*
 * Shows, as a settings summary, whether the current account's email is approved. The summary is
 * computed once at construction from the account manager's current userInfo value, so later
 * changes to that value do not update it.
 */
package ru.torlerel.app.ui.preference

import android.content.Context
import android.util.AttributeSet

import androidx.preference.Preference

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager

class EmailPreference(context: Context, attributeSet: AttributeSet) : Preference(context, attributeSet) {

    @Inject
    lateinit var accountManager: TorlerelAccountManager

    init {
        initPref()
    }

    private fun initPref() {
        TorlerelApplication.component.inject(this)
        // A null userInfo and a null emailApprove both fall back to the not-approved text.
        summary = if (accountManager.userInfo.value?.emailApprove != null) {
            if (accountManager.userInfo.value?.emailApprove!!) {
                context.getString(R.string.email_approved_string)
            } else {
                context.getString(R.string.email_not_approved_string)
            }

        } else {
            context.getString(R.string.email_not_approved_string)
        }
    }
}
