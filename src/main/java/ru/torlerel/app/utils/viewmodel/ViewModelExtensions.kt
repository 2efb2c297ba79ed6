package ru.torlerel.app.utils.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

/**
 * Extension function to simplify creation of view model inside fragment
 */
inline fun <reified T: ViewModel> Fragment.getViewModel(): Lazy<T> {
    // Wrapped in lazy so the provider is only asked on first access, after the fragment is
    // attached; the same ViewModel instance is returned for this fragment's scope.
    return kotlin.lazy { ViewModelProviders.of(this).get(T::class.java) }
}

/**
 * Extension function to simplify creation of activity view model inside fragment
 */
inline fun <reified T: ViewModel> Fragment.getActivityViewModel(): Lazy<T> {
    // Throws if the fragment is not attached when first read, since activity is null then.
    return kotlin.lazy { ViewModelProviders.of(activity!!).get(T::class.java) }
}

/**
 * Extension function to simplify creation of view model inside activity
 */
inline fun <reified T: ViewModel> FragmentActivity.getActivityViewModel(): Lazy<T> {
    return kotlin.lazy { ViewModelProviders.of(this).get(T::class.java) }
}

/**
 * Extension function to simplify creation of view model inside fragment (with factory)
 */
inline fun <reified T: ViewModel> Fragment.getViewModel(noinline block: () -> ViewModelProvider.Factory): Lazy<T> {
    // The factory block runs only on first access, and only if no instance of T exists yet in this
    // scope is it used.
    return kotlin.lazy { ViewModelProviders.of(this, block()).get(T::class.java) }
}

/**
 * Extension function to simplify creation of activity view model inside fragment (with factory)
 */
inline fun <reified T: ViewModel> Fragment.getActivityViewModel(noinline block: () -> ViewModelProvider.Factory): Lazy<T> {
    // Shares the instance with the activity and its other fragments; reading before attach throws
    // on the null activity.
    return kotlin.lazy { ViewModelProviders.of(activity!!, block()).get(T::class.java) }
}

/**
 * Extension function to simplify creation of view model inside activity (with factory)
 */
inline fun <reified T: ViewModel> FragmentActivity.getActivityViewModel(noinline block: () -> ViewModelProvider.Factory): Lazy<T> {
    return kotlin.lazy { ViewModelProviders.of(this, block()).get(T::class.java) }
}
