/*
 * Exposes a periodically refreshed special-offer response and lets the user place a stake on it.
 * The data property re-requests getSpec on a 30000 update period, while makeBet sends setSpec on
 * the IO dispatcher and reports the result through the inherited error live data, setting wait
 * around the call. The injected account manager supplies the decimal count used to format the
 * stake, so makeBet relies on init having injected it.
 */
package ru.torlerel.app.viewmodels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import java.math.BigDecimal

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Spec2Response
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.utils.toString
import ru.torlerel.app.viewmodels.livedata.ApiError
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class SpecialOfferViewModel(app: Application) : BaseApiViewModel<Spec2Response>(app), CoroutineScope {
    @Inject
    lateinit var torlerelAccountManager: TorlerelAccountManager
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()
    final override var data: BaseApiLiveData<Spec2Response>
    var wait: MutableLiveData<Boolean> = MutableLiveData()
    fun makeBet(id: Long, sum: BigDecimal) {
        launch {
            wait.setValue(true)
            // The network call runs on the IO dispatcher while the result is awaited back on Main,
            // where setValue must be called.
            val spec2Response = async(Dispatchers.IO) {
                api.call.setSpec(id, sum.toString(decimalsCount))
            }.await()
            wait.setValue(false)
            if (spec2Response == null) {
                error.value = ApiError(resource = R.string.error_network)
            } else {
                // Success is signalled by an error object whose err_code is 0, shown as the
                // stake_accepted message; a missing error object or any other code shows err_desc
                // instead, which may be null.
                if (spec2Response.error != null && spec2Response.error?.err_code == 0) {
                    error.value = ApiError(resource = R.string.stake_accepted)
                } else {
                    error.value = ApiError(message = spec2Response.error?.err_desc)
                }
            }
        }
    }

    /**
     * Throws NullPointerException while balanceInfo has no value or its decimals is null, so a
     * stake can only be formatted once balance data has loaded.
     */
    val decimalsCount: Int
        get() = torlerelAccountManager.balanceInfo.value?.decimals!!

    init {
        TorlerelApplication.component.inject(this)
        data = SpecialOfferLiveData()
    }

    inner class SpecialOfferLiveData : PeriodicApiLiveData<Spec2Response>(this@SpecialOfferViewModel, this@SpecialOfferViewModel) {
        override fun makeRequest(): Spec2Response? {
            return _api.call.getSpec()
        }

        init {
            // 30 * 1000 gives 30000 as a Long.
            updatePeriod = 30 * 1000.toLong()
        }
    }

    class SpecialOfferViewModelFactory(private val app: Application) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts requests for any supertype, such as ViewModel itself.
            if (modelClass.isAssignableFrom(SpecialOfferViewModel::class.java)) {
                return SpecialOfferViewModel(app) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }

    }
}
