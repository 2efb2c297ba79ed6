/*
 * Holds the typed promo code and the result image and text resource ids, and sends the code to the
 * api on a click. The LiveData fields are typed read-only and cast to MutableLiveData inside.
 * Coroutines run on the main dispatcher under one job, which onCleared cancels. api is lateinit,
 * so it must be set before a click, or the request throws.
 */
package ru.torlerel.app.ui.fragments

import android.text.Editable
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.RegPromocodes2Response

class PromoCodeViewModel : ViewModel(), CoroutineScope {
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    val promoCodeLiveData: LiveData<String> = MutableLiveData()
    val resultImageLiveData: LiveData<Int> = MutableLiveData()
    val resultTextLiveData: LiveData<Int> = MutableLiveData()
    lateinit var api: TorlerelApi

    /**
     * postValue applies the value later on the main thread, not at once.
     */
    fun setPromoCode(code: Editable) {
        (promoCodeLiveData as MutableLiveData).postValue(code.toString())
    }

    fun onButtonClick() {
        sendPromocode()
    }

    private fun sendPromocode() {
        val promoCode = promoCodeLiveData.value
        // A null or empty code sends nothing and leaves earlier results shown.
        if (promoCode != null && !TextUtils.isEmpty(promoCode)) {
            launch {
                val imageData = resultImageLiveData as MutableLiveData
                val textData = resultTextLiveData as MutableLiveData
                // The request runs on the IO dispatcher, and await resumes on main.
                val result = async(Dispatchers.IO) {
                    api.call.regPromocode(promoCode)
                }
                val response: RegPromocodes2Response? = result.await()
                // Code 0 means success. A null response or error object changes nothing. Any other
                // code shows the rejection image and text.
                when (response?.error?.err_code) {
                    0 -> {
                        imageData.postValue(R.drawable.ic_ok_promo)
                        textData.postValue(R.string.promocode_result_ok)
                    }
                    null -> { 	//todo: сеть
                    }
                    else -> {
                        imageData.postValue(R.drawable.ic_cancel_promo)
                        textData.postValue(R.string.promocode_result_wrong)
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the job stops a pending request, so no result is posted after the model is
        // cleared.
        coroutineContext.cancel()
    }
}
