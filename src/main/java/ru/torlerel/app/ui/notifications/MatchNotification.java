package ru.torlerel.app.ui.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ru.torlerel.app.ui.activities.StakesActivity;

/**
 * Opens the live stakes screen for mMatchId when tapped.
 */
public class MatchNotification extends BaseNotification {

    public MatchNotification(Context context, String title, String message, String action, String mUserId, int pushId, long mMatchId, String count) {
        super(context, title, message, action, mUserId, pushId, mMatchId, count);
    }

    @Override
    public void show(NotificationManager notificationManager, boolean isSound) {
        Intent notificationIntent = new Intent(mContext, StakesActivity.class);
        notificationIntent.putExtra(StakesActivity.Companion.getKEY_LIVE(), true);
        notificationIntent.putExtra(StakesActivity.Companion.getKEY_MATCH_ID(), mMatchId);
        // The request code is taken from the match id, so FLAG_CANCEL_CURRENT only replaces an
        // earlier intent for the same match and other match notifications keep opening their screens.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, (int) mMatchId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        super.showInternal(notificationManager, isSound);
    }
}
