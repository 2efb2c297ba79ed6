// Stand-in for Yandex AppMetrica (served, but it reports to its servers): tracks nothing, sends
// nothing.
package com.yandex.metrica;

import android.app.Application;

public final class YandexMetrica {

    private YandexMetrica() {
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportEvent(String eventName, String jsonValue) {
    }
}
