/*
 * Saves a UserInfo to the app's default shared preferences and loads it back, using one string key
 * per field. Both methods read and write the same eight keys, so the two stay in step only while
 * the key constants are unchanged.
 */
package ru.torlerel.app.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserInfoHelper {
    /**
     * Changing a key's value leaves data stored under the old key unread.
     */
    private static final String KEY_FIRST_NAME = "userinfo_first_name";
    private static final String KEY_MIDDLE_NAME = "userinfo_middle_name";
    private static final String KEY_LAST_NAME = "userinfo_last_name";
    private static final String KEY_PASSPORT = "userinfo_passport";
    private static final String KEY_PHONE = "userinfo_phone";
    private static final String KEY_EMAIL = "userinfo_email";
    private static final String KEY_QUESTION = "userinfo_question";
    private static final String KEY_ANSWER = "userinfo_answer";

    public static UserInfo getUserInfo(Context ctx) {
        SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(ctx);
        UserInfo info = new UserInfo();
        // A key that was never written reads as an empty string, so a fresh install gives a
        // UserInfo with no null fields.
        info.firstName = def.getString(KEY_FIRST_NAME, "");
        info.middleName = def.getString(KEY_MIDDLE_NAME, "");
        info.lastName = def.getString(KEY_LAST_NAME, "");
        info.passport = def.getString(KEY_PASSPORT, "");
        info.phone = def.getString(KEY_PHONE, "");
        info.email = def.getString(KEY_EMAIL, "");
        info.question = def.getString(KEY_QUESTION, "");
        info.answer = def.getString(KEY_ANSWER, "");
        return info;
    }

    /**
     * Writes all eight fields in one editor that is applied in the background. A null field given
     * to putString removes that key, and the key then reads back as an empty string.
     */
    public static void setUserInfo(Context ctx, UserInfo info) {
        PreferenceManager.getDefaultSharedPreferences(ctx)
                .edit()
                .putString(KEY_FIRST_NAME, info.firstName)
                .putString(KEY_MIDDLE_NAME, info.middleName)
                .putString(KEY_LAST_NAME, info.lastName)
                .putString(KEY_PASSPORT, info.passport)
                .putString(KEY_PHONE, info.phone)
                .putString(KEY_EMAIL, info.email)
                .putString(KEY_QUESTION, info.question)
                .putString(KEY_ANSWER, info.answer)
                .apply();
    }
}
