/*
 * An update-check response holding the Android version code and name, a created string, and a list
 * of link strings.
 */
package ru.torlerel.app.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UpdateAppResponse extends BaseResponse {
    /**
     * The version code arrives as a String, so it must be parsed before any numeric comparison.
     */
    @SerializedName("android_code")
    public String version_code;

    @SerializedName("android_name")
    public String version_str;

    @SerializedName("created")
    public String created;

    @SerializedName("links")
    public ArrayList<String> urls;
}
