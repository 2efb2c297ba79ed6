/*
 * Extensions that replace a LiveData value with a function of its current value.
 */
package ru.torlerel.app.viewmodels.livedata

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.setUpdate(block: (T?) -> T?) {
    value = block(value)
}

fun <T> MutableLiveData<T>.postUpdate(block: (T?) -> T?) {
    postValue(block(value))
}
