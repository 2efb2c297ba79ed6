/*
 * Runs the same two blocking prompt flows: askAuth and askSms broadcast a request to the activity
 * and wait one second for a start call. They then wait until a stop call or setAuth/setSms counts
 * the current latch down. Here the flags and latches are not volatile. Each synchronized block
 * locks on the Boolean object the flag field holds when the block is entered, so assigning the
 * flag changes which object later blocks lock on.
 */
package ru.torlerel.app.helpers.askHelper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ru.torlerel.app.ui.activities.BaseTorlerelActivity;

public class SmsHelper {
    private final Context mAppContext;
    /**
     * Set by startAskAuth and cleared by stopAskAuth. askAuth reads it after its one-second wait.
     */
    private Boolean mIsAskingAuth = false;
    private CountDownLatch mAuthLatch = new CountDownLatch(1);
    private Boolean mIsAskingSms = false;
    private CountDownLatch mSmsLatch = new CountDownLatch(1);

    public SmsHelper(Context mAppContext) {
        mIsAskingAuth = false;
        mIsAskingSms = false;
        this.mAppContext = mAppContext;
    }

    public void startAskAuth() {
        synchronized (mIsAskingAuth) {
            this.mIsAskingAuth = true;
        }
    }

    public void stopAskAuth() {
        synchronized (mIsAskingAuth) {
            this.mIsAskingAuth = false;
        }
        // Wakes the thread blocked in askAuth, which then returns true.
        mAuthLatch.countDown();
    }

    public boolean isAskingAuth() {
        synchronized (mIsAskingAuth) {
            return this.mIsAskingAuth;
        }
    }

    public boolean askAuth() {
        synchronized (mIsAskingAuth) {
            // A prompt already showing makes the call return false without broadcasting.
            if (mIsAskingAuth)
                return false;
            else {
                // Frees any earlier waiter before this request installs its own latch.
                mAuthLatch.countDown();
                Log.d("count down", "" + mAuthLatch.getCount());
                mAuthLatch = new CountDownLatch(1);
            }
        }
        mAppContext.sendBroadcast(new Intent(BaseTorlerelActivity.Companion.getACTION_REAUTH()));
        try {
            // Give the UI a moment to start asking; if nobody did, give up
            mAuthLatch.await(1000, TimeUnit.MILLISECONDS);
            // No startAskAuth within the second means no prompt was shown, so the method returns
            // false.
            if (this.mIsAskingAuth == false)
                return false;
            // Blocks until stopAskAuth or setAuth. After an interrupt the method still returns
            // true.
            mAuthLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void setAuth(boolean isAuth){
        // The argument is ignored, and only the latch countdown matters.
        mAuthLatch.countDown();
    }

    public void startAskSms() {
        synchronized (mIsAskingSms) {
            this.mIsAskingSms = true;
        }
    }

    public void stopAskSms() {
        synchronized (mIsAskingSms) {
            this.mIsAskingSms = false;
        }
        mSmsLatch.countDown();
    }

    public boolean isAskingSms() {
        synchronized (mIsAskingSms) {
            return this.mIsAskingSms;
        }
    }

    public void askSmsAsync() {
        // Sends the SMS request without waiting. It is skipped while a prompt is showing.
        if (mIsAskingSms)
            return;
        mAppContext.sendBroadcast(new Intent(BaseTorlerelActivity.Companion.getACTION_SMS()));
    }

    /**
     * Mirrors askAuth using the SMS flag and latch.
     */
    public boolean askSms() {
        synchronized (mIsAskingSms) {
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
        // Wakes the waiter in askSms. isAuth is not read.
        mSmsLatch.countDown();
    }
}
