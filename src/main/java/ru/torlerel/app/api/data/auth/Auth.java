/*
 * A Gson model carrying a single session string from the JSON key "session".
 */
package ru.torlerel.app.api.data.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Auth {
    @SerializedName("session")
    @Expose
    public String session;
}
