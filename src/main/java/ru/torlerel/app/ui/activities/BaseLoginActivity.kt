/*
 * Answers the Android account framework when it is launched with an AccountAuthenticatorResponse
 * extra. onCreate reads the extra and calls onRequestContinued. Subclasses store a result bundle
 * through setAccountAuthenticatorResult, and finish sends it back, or sends ERROR_CODE_CANCELED if
 * none was set. It also turns authHelper's ask-auth mode on in onResume and off in onPause.
 */
package ru.torlerel.app.ui.activities

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.os.Bundle

open class BaseLoginActivity : BaseTorlerelActivity() {

    private var mAccountAuthenticatorResponse: AccountAuthenticatorResponse? = null
    private var mResultBundle: Bundle? = null

    /**
     * Only the last bundle set before finish is sent. Values set afterwards are never delivered.
     */
    fun setAccountAuthenticatorResult(result: Bundle) {
        mResultBundle = result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the screen was not started with this extra. finish then skips the reply
        // entirely.
        mAccountAuthenticatorResponse = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)
        if (mAccountAuthenticatorResponse != null) {
            mAccountAuthenticatorResponse!!.onRequestContinued()
        }

    }

    override fun finish() {
        if (mAccountAuthenticatorResponse != null) {
            // send the result bundle back if set, otherwise send an error.
            if (mResultBundle != null) {
                mAccountAuthenticatorResponse!!.onResult(mResultBundle)
            } else {
                mAccountAuthenticatorResponse!!.onError(AccountManager.ERROR_CODE_CANCELED, "canceled")
            }
            // Clearing the response makes the reply one-shot, so a repeated finish call does not
            // answer twice.
            mAccountAuthenticatorResponse = null
        }
        super.finish()
    }

    override fun onResume() {
        super.onResume()
        authHelper.startAskAuth()
    }

    override fun onPause() {
        super.onPause()
        authHelper.stopAskAuth()
    }
}
