/*
 * Sets up the third recovery screen in the same way as step 2, but with two fields: the new
 * password and its repeat. There is no SMS code field, and no error LiveData goes to either
 * binding. The finish button calls the model's changePassword. The wait flag shows or hides a
 * progress dialog kept in the inherited dialog field.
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

class PasswordRecoveryStep3Fragment : BaseRecoveryFragment(3) {
    companion object {
        const val TAG = "PasswordRecoveryStep3"

        fun newInstance() = PasswordRecoveryStep3Fragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.fragment_password_recovery_step_3)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EditTextBinding(
            this,
            requireView().findViewById<AppCompatEditText>(R.id.editText_recovery_password),
            model.password,
            model::setPassword
        )
        // Unlike step 2, this repeat binding gets no error source, so no field on this screen is
        // linked to model.editTextErrorLiveData.
        EditTextBinding(
            this,
            requireView().findViewById<AppCompatEditText>(R.id.editText_recovery_password_repeat),
            model.passwordRetype,
            model::setPasswordRetype
        )

        requireView().findViewById<Button>(R.id.button_recovery_finish).setOnClickListener {
            model.changePassword()
        }

        // Only a literal true shows the dialog, so a null value is handled as not waiting and
        // dismisses any open dialog.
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
