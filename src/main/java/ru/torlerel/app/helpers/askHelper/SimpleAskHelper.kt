/*
 * Holds an asking flag and a one-shot latch. The latch is released by stopAsk or setResult.
 */
package ru.torlerel.app.helpers.askHelper

import android.content.Context

import java.util.concurrent.CountDownLatch

open class SimpleAskHelper(val appContext: Context) {

    private var mIsAsking = false
    /**
     * A count of 1 means the first countDown opens it for good, and later calls have no effect.
     */
    private var mLatch: CountDownLatch = CountDownLatch(1)

    fun startAsk() {
        synchronized(mIsAsking) {
            mIsAsking = true
        }
    }

    fun stopAsk() {
        synchronized(mIsAsking) {
            mIsAsking = false
        }
        mLatch.countDown()
    }

    val isAsking: Boolean
        get() = synchronized(mIsAsking) {
            mIsAsking
        }

    fun setResult(result: Boolean) {
        mLatch.countDown()
    }

    fun ask(): Boolean {
        return false
    }
}
