/*
 * Shows the promo code entry screen and renders what its view model reports. In onCreate the
 * fragment gets the view model, gives it the api from the base fragment, and registers two
 * observers that turn result resource ids into the result image and text. The observers call
 * requireView(). That works because LiveData delivers values only once the fragment is started,
 * which comes after onViewCreated. onViewCreated binds the edit text to the model's code and sends
 * button clicks to the model.
 */
package ru.torlerel.app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import ru.torlerel.app.R
import ru.torlerel.app.utils.EditTextBinding

class PromoCodeFragment : BaseTorlerelFragment() {

    companion object {
        fun newInstance(): PromoCodeFragment = PromoCodeFragment()
    }

    lateinit var model: PromoCodeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The model is scoped to this fragment and survives configuration changes, so api is set
        // again on each onCreate.
        model = ViewModelProviders.of(this).get(PromoCodeViewModel::class.java)
        model.api = api
        model.resultImageLiveData.observe(this, Observer<Int> {
            if (it != null) {
                // A null id falls back to the default promo image.
                requireView().findViewById<ImageView>(R.id.imageView_promocode_result).setImageResource(it)
            } else {
                requireView().findViewById<ImageView>(R.id.imageView_promocode_result).setImageResource(R.drawable.ic_torlerel_promo)
            }
        })
        model.resultTextLiveData.observe(this, Observer<Int> {
            if (it != null) {
                // The text view is shown only while an id is present.
                requireView().findViewById<TextView>(R.id.textView_promocode_result).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.textView_promocode_result).setText(it)
            } else {
                // INVISIBLE hides the text but keeps its layout space, so the image does not move.
                requireView().findViewById<TextView>(R.id.textView_promocode_result).visibility = View.INVISIBLE
            }
        })
        setupTitle(R.string.promocode_action_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_reg_promocode, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding gets the fragment, the edit text, the code LiveData and the model's setter.
        EditTextBinding(this, requireView().findViewById<EditText>(R.id.editText_promocode), model.promoCodeLiveData, model::setPromoCode)

        requireView().findViewById<Button>(R.id.button_enter_promocode).setOnClickListener { model.onButtonClick() }
    }
}
