/*
 * Holds one observable flag for the main screen that is exposed read-only as showBasket and set
 * through setUser.
 */
package ru.torlerel.app.ui.activities

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainViewModel: ViewModel() {

    private val mutableShowBasket = MutableLiveData<Boolean>()
    val showBasket: LiveData<Boolean>
        get() = mutableShowBasket

    /**
     * postValue can be called from any thread. If several values are posted before delivery,
     * observers get only the last one.
     */
    fun setUser(value: Boolean) {
        mutableShowBasket.postValue(value)
    }


}
