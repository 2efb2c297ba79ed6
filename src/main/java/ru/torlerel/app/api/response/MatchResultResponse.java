/*
 * A response whose data list pairs an integer m with a text string for each entry.
 */
package ru.torlerel.app.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MatchResultResponse extends BaseResponse {

    @SerializedName("data")
    ArrayList<MatchResultData> data;

    /**
     * This class is static nested, so Gson can create it without an instance of the outer class.
     */
    public static class MatchResultData {
        @SerializedName("m")
        Integer m;

        @SerializedName("t")
        String text;
    }

}
