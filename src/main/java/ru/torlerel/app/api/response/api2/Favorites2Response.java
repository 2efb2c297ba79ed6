/*
 * Gson model of a favorites list read from "data".
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Favorites2Response extends Base2Response {

    @SerializedName("data")
    public ArrayList<FavoriteItem> data;

    public static class FavoriteItem {
        @SerializedName("d")
        public Long d;
        /**
         * The primitive fields id and lang default to 0 when their keys are missing, unlike the
         * boxed fields, which stay null.
         */
        @SerializedName("id")
        public long id;
        @SerializedName("lang")
        public int lang;
        @SerializedName("s")
        public String s;
        public Long sid;
        @SerializedName("sport_id")
        public String sport_id;
        @SerializedName("st")
        public String st;
        @SerializedName("t")
        public String t;
        @SerializedName("tp")
        public Integer tp;
    }

}
