/*
 * Runs the first recovery step, where the user picks a country, types a phone number and a
 * captcha, and submits them. The country picker is bound both ways to the model: phone_code
 * updates set the picker's country, and picker changes are written back through setCode. On view
 * creation it requests a captcha and shows the bitmap once the model posts it. The button passes
 * code, phone and captcha to the model before calling sendCode, while the wait LiveData shows or
 * hides a single WaitDialog.
 */
package ru.torlerel.app.ui.fragments.passwordrecovery

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputLayout
import com.hbb20.CountryCodePicker
import ru.torlerel.app.R
import ru.torlerel.app.ui.dialogs.WaitDialog

class PasswordRecoveryStep1Fragment : BaseRecoveryFragment(1) {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setupLayout(R.layout.fragment_password_recovery_step_1)

  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Registering the edit text lets the picker build fullNumber from the selected code and the
    // typed digits.
    view.findViewById<CountryCodePicker>(R.id.ccp).registerCarrierNumberEditText(view.findViewById(R.id.editText_recovery_phone))

    model.phone_code.observe(this, Observer<Int> {
      it?.let {
        this@PasswordRecoveryStep1Fragment.view!!.findViewById<CountryCodePicker>(R.id.ccp).setCountryForPhoneCode(it)
      }
    })

    view.findViewById<CountryCodePicker>(R.id.ccp).setOnCountryChangeListener {
      model.setCode(view.findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeAsInt)
    }

    // Requesting before observing loses nothing, because LiveData hands its latest value to an
    // observer once it becomes active.
    model.getCaptcha()
    model.captchaBitmap.observe(this, Observer<Bitmap> { bitmap ->
      bitmap?.let {
        this@PasswordRecoveryStep1Fragment.view!!.findViewById<ImageView>(R.id.captcha_image).setImageBitmap(it)
      }
    })

    view.findViewById<TextInputLayout>(R.id.captcha_code_input_layout).apply {
      hint = config.captchaHintConfig.getHintString()
    }

    view.findViewById<Button>(R.id.button_recovery_start).setOnClickListener {
      // Full number without the leading country code
      val phone =
        view.findViewById<CountryCodePicker>(R.id.ccp).fullNumber.substring(view.findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCode.length)
      val code = view.findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeAsInt
      val captcha = view.findViewById<AppCompatEditText>(R.id.editText_captcha_code).text.toString()
      // The code is set again here because the change listener fires only if the user switches
      // country.
      model.setCode(code)
      model.setPhone(phone)
      model.setCaptchaCode(captcha)
      model.sendCode()

    }

    model.wait.observe(this, Observer<Boolean> {
      if (it == true) {
        // Reusing the existing dialog keeps repeated true values from stacking several dialogs.
        if(dialog == null) {
          dialog = WaitDialog(context)
        }
        dialog?.show()
      } else {
        dialog?.dismiss()
        // Clearing the field lets the next wait create a fresh dialog with the current context.
        dialog = null
      }
    })
  }

  companion object {

    const val TAG = "PasswordRecoveryStep1"

    fun newInstance(): PasswordRecoveryStep1Fragment {
      return PasswordRecoveryStep1Fragment()
    }
  }
}
