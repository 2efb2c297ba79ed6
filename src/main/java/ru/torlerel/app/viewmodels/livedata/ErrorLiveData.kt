/*
 * Typed LiveData that carries ApiError values to a view model's observers.
 */
package ru.torlerel.app.viewmodels.livedata

import androidx.lifecycle.MutableLiveData

class ErrorLiveData: MutableLiveData<ApiError>()
