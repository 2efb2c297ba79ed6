// Stand-in for Fabric Answers (not served): records nothing, sends nothing.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    private static Answers instance;

    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public void logCustom(CustomEvent event) {
    }

    public void logPurchase(PurchaseEvent event) {
    }
}
