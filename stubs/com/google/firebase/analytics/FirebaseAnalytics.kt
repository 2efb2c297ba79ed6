// Stand-in for Firebase Analytics (served, but it reports to its servers and lacks the
// logEvent(name) { ... } form the app calls): builds each event's parameters, sends nothing.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    fun setUserProperty(name: String, value: String?) {
    }

    fun setUserId(id: String?) {
    }

    fun logEvent(name: String, block: Bundle.() -> Unit) {
        Bundle().block()
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
