// Stand-in for Firebase Cloud Messaging's service (served, but it needs a FirebaseApp and Play
// services): receives nothing by itself; a new token or message is handed to it by calling
// onNewToken / onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
