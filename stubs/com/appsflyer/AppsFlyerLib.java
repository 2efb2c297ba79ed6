// Stand-in for the AppsFlyer SDK (served, but it reports to its servers): tracks nothing, sends
// nothing; only the customer user id is kept, in AppsFlyerProperties.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean enabled) {
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
    }

    public void startTracking(Context context) {
    }

    public void trackEvent(Context context, String eventName, Map<String, ?> eventValues) {
    }

    public void setCustomerUserId(String id) {
        AppsFlyerProperties.getInstance().set(AppsFlyerProperties.APP_USER_ID, id);
    }

    public void updateServerUninstallToken(Context context, String token) {
    }
}
