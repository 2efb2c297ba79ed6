/*
 * Holds the shared state of app notifications and, at construction, prepares a NotificationCompat
 * builder with the title, text, icon, auto-cancel and the "notifications" channel. Subclasses
 * implement show by attaching a tap intent to mBuilder and then calling showInternal, which adds
 * sound if asked and posts the notification.
 */
package ru.torlerel.app.ui.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import ru.torlerel.app.R;

/**
 * Базовый класс для показа нотификаций
 */
public abstract class BaseNotification {

    protected NotificationCompat.Builder mBuilder;
    protected Context mContext;
    private final String mTitle;
    private final String mMessage;
    private final String mAction;
    private final String mUserId;
    /**
     * Used as the notification id, so a later notification with the same value replaces the one on
     * screen.
     */
    protected final int mPushId;
    /**
     * Read by subclasses to build the tap intent.
     */
    protected final long mMatchId;
    private final String mCount;

    public BaseNotification(Context context, String title, String message, String action, String mUserId, int pushId, long mMatchId, String count) {
        this.mContext = context;
        this.mTitle = title;
        this.mMessage = message;
        this.mAction = action;
        this.mUserId = mUserId;
        this.mPushId = pushId;
        this.mMatchId = mMatchId;
        this.mCount = count;

        mBuilder = new NotificationCompat.Builder(this.mContext);
        mBuilder
                .setTicker(mTitle)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(mTitle)
                .setChannelId("notifications")
                .setContentText(mMessage);
    }

    /**
     * Must run after the subclass has set its content intent, because build() takes the builder's
     * state at that moment.
     */
    protected void showInternal(NotificationManager notificationManager, boolean isSound) {
        //Установка звука
        if (isSound) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(soundUri);
        }

        //Создаем нотификацию и показываем ее
        Notification n = mBuilder.build();
        notificationManager.notify(mPushId, n);
    }

    /**
     * Метод показа нотификации
     */
    public abstract void show(NotificationManager notificationManager, boolean isSound);

}
