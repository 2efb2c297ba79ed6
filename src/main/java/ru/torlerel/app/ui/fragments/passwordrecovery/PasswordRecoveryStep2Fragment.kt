/*
 * Sets up the second recovery screen. Three text fields are bound to the shared model's SMS code,
 * password and repeated password. The next button asks the model to change the password. The
 * model's wait flag shows or hides a progress dialog, which is kept in the dialog field the base
 * class holds. The layout is chosen in onCreate, before onViewCreated looks up the fields by id.
 */
package ru.torlerel.app.ui.fragments.passwordrecovery

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import ru.torlerel.app.R
import ru.torlerel.app.ui.dialogs.WaitDialog
import ru.torlerel.app.utils.EditTextBinding

class PasswordRecoveryStep2Fragment : BaseRecoveryFragment(2) {
    companion object {
        const val TAG = "PasswordRecoveryStep2"

        fun newInstance() = PasswordRecoveryStep2Fragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout id is handed over in onCreate, so it is set before onViewCreated searches the
        // view for these fields.
        setupLayout(R.layout.fragment_password_recovery_step_2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EditTextBinding(
            this,
            requireView().findViewById<AppCompatEditText>(R.id.editText_recovery_code),
            model.smsCode,
            model::setSmsCode
        )
        EditTextBinding(
            this,
            requireView().findViewById<AppCompatEditText>(R.id.editText_recovery_password),
            model.password,
            model::setPassword
        )
        // Only this repeat-password binding is given model.editTextErrorLiveData, so the model's
        // error output is tied to this field alone.
        EditTextBinding(
            this,
            requireView().findViewById<AppCompatEditText>(R.id.editText_recovery_password_repeat),
            model.passwordRetype,
            model::setPasswordRetype,
            model.editTextErrorLiveData
        )

        requireView().findViewById<Button>(R.id.button_recovery_code_next).setOnClickListener {
            model.changePassword()
        }

        // A true value creates the dialog once and reuses it on later trues. False or null
        // dismisses it and clears the field, so the next true builds a fresh dialog.
        model.wait.observe(this, Observer { isWait ->
            if (isWait == true) {
                if (dialog == null) dialog = WaitDialog(context)
                dialog?.show()
            } else {
                dialog?.dismiss()
                dialog = null
            }
        })

    }
}
