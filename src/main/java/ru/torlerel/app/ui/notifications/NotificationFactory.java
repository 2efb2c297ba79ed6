/*
 * Turns incoming push data into a BaseNotification subclass that is ready to show. A data payload
 * selects the subclass by its action field. A platform notification payload, and the nested
 * payload read by createAppMetrica, always become a TextNotification.
 */
package ru.torlerel.app.ui.notifications;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import ru.torlerel.app.R;

/**
 * Фабрика по созданию объектов-нотификаторов по типу.
 * Нужно передать в метод JSONObject и получим в ответе
 * Нотификатор, настроить и показать.
 */

public class NotificationFactory {

    /**
     * Данный метод парсит Json объект и возвращает объект-нотификатор
     */
    public static BaseNotification createNotificationFromJson(Context context, JSONObject jObj) throws JSONException {
        // Each of these getters throws JSONException when its key is missing or cannot be
        // converted, so all seven keys are required even for a text notification.
        String title = jObj.getString("title");
        String message = jObj.getString("message");
        String action = jObj.getString("action"); //match cash text
        String mUserId = jObj.getString("user_id");
        int mPushId= jObj.getInt("push_id");
        long mMatchId = jObj.getLong("matchid");
        String count = jObj.getString("cn");

        // Stays null for any action other than match, cash or text, so callers receive null for
        // those.
        BaseNotification baseNotification = null;
        if (action.equals("match")) {
            baseNotification = new MatchNotification(context, title, message, action, mUserId, mPushId, mMatchId, count);
        } else if (action.equals("cash")) {
            baseNotification = new CashNotification(context, title, message, action, mUserId, mPushId, mMatchId, count);
        } else if (action.equals("text")) {
            baseNotification = new TextNotification(context, title, message, action, mUserId, mPushId, mMatchId, count);
        }

        return baseNotification;
    }

    /**
     * The title is the app name and the push id is 0, so each notification made here replaces the
     * previous one with id 0.
     */
    public static BaseNotification createNotificationFromNotification(Context context, RemoteMessage.Notification notification) {
        String title = context.getString(R.string.app_name);
        String message = notification.getBody();
        BaseNotification baseNotification = new TextNotification(context, title, message, null, null, 0, 0, null);
        return baseNotification;
    }

    public static BaseNotification createAppMetrica(Context context, JSONObject jObj) throws JSONException {
        // Reads the title from key e and the message from key g of the nested object d; missing
        // keys throw JSONException.
        JSONObject d = jObj.getJSONObject("d");
        String title = d.getString("e");
        String message = d.getString("g");
        if (d.has("w")) {
            d.getString("w");
        }

        BaseNotification baseNotification = null;
            baseNotification = new TextNotification(context, title, message, null, null, 0, 0, null);

        return baseNotification;
    }
}
