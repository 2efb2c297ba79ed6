// Stand-in for the Facebook SDK (served, but it needs an app id and reports to its servers):
// initialises nothing, sends nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
