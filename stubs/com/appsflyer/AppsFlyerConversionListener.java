// Stand-in for the AppsFlyer SDK (served, but it reports to its servers): the conversion callbacks,
// which the stand-in never calls, as it has no attribution to give.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {

    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
