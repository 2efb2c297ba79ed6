/*
 * Push message service that reports incoming messages, reacts to control keys in the data payload
 * and then shows notifications. onCreate injects the proxy provider, remote config and reports
 * fields that onMessageReceived later reads. onNewToken passes a fresh token on for uninstall
 * tracking and registration. Most handling steps run in separate try blocks, so a failure in one
 * does not stop the later ones.
 */
package ru.torlerel.app.services;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.RemoteMessage;
import com.yandex.metrica.push.firebase.MetricaMessagingService;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.ui.activities.MainActivity;
import ru.torlerel.app.ui.notifications.EventNotification;
import ru.torlerel.app.ui.notifications.NotificationFactory;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;
import ru.torlerel.app.utils.reports.Reports;
import ru.torlerel.app.utils.statistics.ProxyProvider;

public class MyFirebaseMessagingService extends MetricaMessagingService {

    public static final String NOTIFICATION_CHANNEL_ID = "notifications";
    private static final String TAG = "GcmListenerService";
    @Inject
    public ProxyProvider provider;
    @Inject
    public TorlerelRemoteConfig config;
    @Inject
    public Reports reports;
    private NotificationManager mNotificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Injection follows super.onCreate, and onCreate runs before any message callback, so the
        // injected fields are set by the time onMessageReceived reads them.
        TorlerelApplication.Companion.getComponent().inject(this);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        // Marks the token as pending before the registration work is started.
        FirebaseRegistrationWork.Companion.setNeedSendToken(this);
        FirebaseRegistrationWork.Companion.startRegistration(MyFirebaseMessagingService.this);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        try {
            message.getNotification();
            Intent notificationIntent = new Intent(this, MainActivity.class);
        } catch (Exception ignored) {

        }
        try {
            // The yamp value is JSON whose d object holds the event name under e, so
            // {"d":{"e":"open"}} gives the event open; a missing key or bad JSON throws, and only
            // the report is skipped.
            if (message.getData().keySet().contains("yamp")) {
                String yamp = message.getData().get("yamp");
                JSONObject yampData = new JSONObject(yamp).getJSONObject("d");
                String event = yampData.getString("e");
                boolean isInForegroundApp = false;
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
                // getRunningAppProcesses may return null, which leaves the message counted as
                // arriving in the background.
                if (runningProcesses != null) {
                    final String packageName = getPackageName();
                    for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                        // Counts as foreground only when the process whose name equals this app's
                        // package name has foreground importance.
                        if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName.equals(packageName)) {
                            isInForegroundApp = true;
                        }
                    }
                }
                reports.onNotificationReceived(event, isInForegroundApp);
            }
        } catch (Exception ignored) {

        }
        try {
            if (message.getData().containsKey("CONFIG_STATE")) {
                config.update();
                Log.d("TEST", "CONFIG_STATE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (message.getData().containsKey("API_URL")) {
                // API_URL_DATE must hold a decimal number; if it is missing or not numeric, the
                // Long constructor throws a NumberFormatException and the new URL is not passed
                // on.
                provider.onNewUrl(message.getData().get("API_URL"), new Long(message.getData().get("API_URL_DATE")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The check comes after the data keys are handled, so those steps still run with
        // notifications turned off; an unset preference counts as on.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notificationsPref", true))
            return;
        try {
            // Runs regardless of the event notification below, so one message can lead to both
            // being shown.
            NotificationFactory.createNotificationFromNotification(this, message.getNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Without an event notification the message's notification part is shown; with neither, nothing is.
            EventNotification notification = EventNotification.Companion.fromRemoteMessage(message);
            if (notification == null) notification = EventNotification.Companion.fromFirebaseMessage(message);
            if (notification != null) {
                notification.show(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
