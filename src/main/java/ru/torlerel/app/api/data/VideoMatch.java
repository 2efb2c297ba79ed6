/*
 * A Gson model linking a match to embedded video markup.
 */
package ru.torlerel.app.api.data;

import com.google.gson.annotations.SerializedName;

public class VideoMatch {
    /**
     * The field names are crossed with the JSON keys: JSON match_id fills link_match_id.
     */
    @SerializedName("match_id")
    public Long link_match_id;
    @SerializedName("olimpru_id")
    public Long match_id;
    public String embeded;
}
