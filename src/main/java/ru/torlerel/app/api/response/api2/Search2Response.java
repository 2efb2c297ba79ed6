/*
 * Gson model of search results: "data" wraps the Search hits together with lng, tmz and total.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Search2Response extends Base2Response {

    /**
     * Package-private with no accessor in this class, so only code in the same package can read
     * the "isCache" value.
     */
    @SerializedName("isCache")
    Integer isCache;

    @SerializedName("data")
    public SearchData data;

    public static class SearchData {
        @SerializedName("lng")
        public Integer lng;
        @SerializedName("search")
        public ArrayList<Search> search;
        @SerializedName("tmz")
        public Integer tmz;
        /**
         * total is read as sent and is separate from the size of search.
         */
        @SerializedName("total")
        public Integer total;
    }

    /**
     * Static nested, so it can be built without an outer instance. Every field is boxed or a
     * string and stays null when missing.
     */
    public static class Search {
        @SerializedName("c")
        public String c;
        @SerializedName("d")
        public String d;
        @SerializedName("dl")
        public String dl;
        @SerializedName("m")
        public String m;
        @SerializedName("mid")
        public Long mid;
        @SerializedName("n")
        public String n;
        @SerializedName("s")
        public String s;
        @SerializedName("sport_id")
        public Long sport_id;
        @SerializedName("st")
        public String st;
        @SerializedName("t")
        public String t;
        @SerializedName("ut")
        public Long ut;
    }

}
