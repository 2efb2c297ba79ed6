/*
 * Holds the legacy video feed's "matches" value as an untyped Gson JSON tree.
 */
package ru.torlerel.app.api.response.video;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class OldVideoResponse {

    @SerializedName("matches")
    public JsonElement matches;

}
