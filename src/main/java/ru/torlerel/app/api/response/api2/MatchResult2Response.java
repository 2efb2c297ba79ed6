/*
 * Gson model of match result lines read from "data"; getMainResult picks the line flagged as main.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MatchResult2Response extends Base2Response {

    @SerializedName("data")
    public ArrayList<MatchResultData> data;

    public static class MatchResultData {

        @SerializedName("m")
        public Boolean m;
        @SerializedName("t")
        public String text;

    }

    /**
     * Scans in list order and returns the text of the first entry whose m is TRUE. For m values
     * false, true, true with texts "1:0", "2:1", "3:1", it returns "2:1". A null or empty list, or
     * a list with no flagged entry, gives null.
     */
    public String getMainResult() {
        if (data != null && data.size() > 0) {
            for (MatchResultData matchResultData : data) {
                // An entry with no "m" is not treated as main.
                if (Boolean.TRUE.equals(matchResultData.m)) {
                    return matchResultData.text;
                }
            }
        }
        return null;
    }

}
