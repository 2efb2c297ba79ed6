/*
 * Plain text notification whose tap opens MainActivity without extras. The factory uses this type
 * for the text action and for payloads that carry no action.
 */
package ru.torlerel.app.ui.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ru.torlerel.app.ui.activities.MainActivity;

/**
 * Ноттификатор с текстом
 */

public class TextNotification extends BaseNotification {

    public TextNotification(Context context, String title, String message, String action, String mUserId, int pushId, long mMatchId, String count) {
        super(context, title, message, action, mUserId, pushId, mMatchId, count);
    }

    @Override
    public void show(NotificationManager notificationManager, boolean isSound) {
        Intent notificationIntent = new Intent(mContext, MainActivity.class);
        // Shares request code 0 with the cash notification's intent to MainActivity, so
        // FLAG_UPDATE_CURRENT makes them one PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        super.showInternal(notificationManager, isSound);
    }
}
