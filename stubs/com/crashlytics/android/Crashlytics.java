// Stand-in for the Crashlytics SDK (not served): records nothing, sends nothing.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static Crashlytics instance;

    private final CrashlyticsCore core = new CrashlyticsCore();

    /**
     * Creates itself on the first call, whereas the real kit comes from Fabric once Fabric is
     * initialised.
     */
    public static synchronized Crashlytics getInstance() {
        if (instance == null) {
            instance = new Crashlytics();
        }
        return instance;
    }

    public CrashlyticsCore getCore() {
        return core;
    }

    public static void log(String message) {
    }

    public static void logException(Throwable throwable) {
    }

    public static void setString(String key, String value) {
    }

    public static void setUserIdentifier(String identifier) {
    }
}
