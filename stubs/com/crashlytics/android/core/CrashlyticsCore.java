// Stand-in for the Crashlytics SDK core (not served): records nothing, sends nothing.
package com.crashlytics.android.core;

public class CrashlyticsCore {

    public void logException(Throwable throwable) {
    }
}
