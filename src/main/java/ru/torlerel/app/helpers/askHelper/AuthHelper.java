/*
 * Lets a background thread block until the UI finishes an authentication prompt or an SMS prompt.
 * askAuth and askSms broadcast an intent to the activity, wait up to one second for the UI to call
 * the matching start method, then wait until the stop method or setAuth/setSms counts the current
 * latch down. Each flow has its own lock, volatile flag and latch. The latch is replaced at the
 * start of each ask, after any earlier waiter has been released.
 */
package ru.torlerel.app.helpers.askHelper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ru.torlerel.app.ui.activities.BaseTorlerelActivity;

public class AuthHelper {
    private final Context mAppContext;
    private final Object mAuthLock = new Object();
    private final Object mSmsLock = new Object();
    /**
     * True while the UI shows the auth prompt. startAskAuth sets it and stopAskAuth clears it.
     */
    private volatile Boolean mIsAskingAuth = false;
    private volatile CountDownLatch mAuthLatch = new CountDownLatch(1);
    private volatile Boolean mIsAskingSms = false;
    private volatile CountDownLatch mSmsLatch = new CountDownLatch(1);

    public AuthHelper(Context mAppContext) {
        mIsAskingAuth = false;
        mIsAskingSms = false;
        this.mAppContext = mAppContext;
    }

    public void startAskAuth() {
        synchronized (mAuthLock) {
            this.mIsAskingAuth = true;
        }
    }

    public void stopAskAuth() {
        synchronized (mAuthLock) {
            this.mIsAskingAuth = false;
        }
        // Counted down outside the lock, which wakes a thread blocked in askAuth, and that thread
        // then returns true.
        mAuthLatch.countDown();
    }

    public boolean isAskingAuth() {
        synchronized (mAuthLock) {
            return this.mIsAskingAuth;
        }
    }

    public boolean askAuth() {
        synchronized (mAuthLock) {
            // Returns false at once while a prompt is already showing, so no second broadcast is
            // sent.
            if (mIsAskingAuth)
                return false;
            else {
                // Releases any thread still waiting on the old latch before a fresh one is
                // installed for this request.
                mAuthLatch.countDown();
                Log.d("count down", "" + mAuthLatch.getCount());
                mAuthLatch = new CountDownLatch(1);
            }
        }
        mAppContext.sendBroadcast(new Intent(BaseTorlerelActivity.Companion.getACTION_REAUTH()));
        try {
            // Give the UI a moment to start asking; if nobody did, give up
            mAuthLatch.await(1000, TimeUnit.MILLISECONDS);
            // If the UI did not call startAskAuth within the second, the request counts as
            // unanswered.
            if (this.mIsAskingAuth == false)
                return false;
            // Waits with no timeout until stopAskAuth or setAuth counts down. An interrupt also
            // ends the wait, and the method then still returns true.
            mAuthLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void setAuth(boolean isAuth){
        // isAuth is not read. The call only wakes the thread waiting in askAuth.
        mAuthLatch.countDown();
    }

    public void startAskSms() {
        synchronized (mSmsLock) {
            this.mIsAskingSms = true;
        }
    }

    public void stopAskSms() {
        synchronized (mSmsLock) {
            this.mIsAskingSms = false;
        }
        mSmsLatch.countDown();
    }

    public boolean isAskingSms() {
        synchronized (mSmsLock) {
            return this.mIsAskingSms;
        }
    }

    public void askSmsAsync() {
        // Reads the flag without the lock and returns without waiting for any answer.
        if (mIsAskingSms)
            return;
        mAppContext.sendBroadcast(new Intent(BaseTorlerelActivity.Companion.getACTION_SMS()));
    }

    /**
     * Follows the same steps as askAuth, using the SMS lock, flag and latch.
     */
    public boolean askSms() {
        synchronized (mSmsLock) {
            if (mIsAskingSms)
                return false;
            else {
                mSmsLatch.countDown();
                Log.d("count down", "" + mSmsLatch.getCount());
                mSmsLatch = new CountDownLatch(1);
            }
        }
        mAppContext.sendBroadcast(new Intent(BaseTorlerelActivity.Companion.getACTION_SMS()));
        try {
            mSmsLatch.await(1000, TimeUnit.MILLISECONDS);
            if (this.mIsAskingSms == false)
                return false;
            mSmsLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void setSms(boolean isAuth){
        mSmsLatch.countDown();
    }
}
