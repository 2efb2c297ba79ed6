/*
 * Bridges callback-style Android code into coroutines. runOnResume runs a block at once or after
 * the next ON_RESUME event, and awaitCallback suspends until an AccountManagerCallback delivers
 * its future.
 */
package ru.torlerel.app.utils

import android.accounts.AccountManagerCallback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.Channel

/**
 * Вызвает block либо сейчас если экран резюмнут либо ждет ON_RESUME сообщения
 */
suspend fun CoroutineScope.runOnResume(lifecycle: Lifecycle, block: () -> Unit) {
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
        block()
        return
    }

    // Capacity 1 lets the observer's send finish without waiting for receive.
    val resume = Channel<Boolean>(1)

    val observer = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            // send is suspending, so it runs in a coroutine launched from the scope; removing the
            // observer limits the block to one run.
            launch {
                resume.send(true)
            }
            lifecycle.removeObserver(this)
        }
    }
    lifecycle.addObserver(observer)

    if (resume.receive()) {
        block()
    }
}

/**
 * runCatching resumes the caller with the future's result, or with the exception thrown while
 * reading it.
 */
suspend inline fun <T : Any> awaitCallback(crossinline block: (AccountManagerCallback<T>) -> Unit): T = suspendCancellableCoroutine { continuation ->
    block(AccountManagerCallback<T> { future ->
        @Suppress("UNCHECKED_CAST")
        continuation.resumeWith(runCatching { future?.result as T })
    })
}
