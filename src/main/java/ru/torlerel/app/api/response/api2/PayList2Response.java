/*
 * Gson model of payment entries keyed by string in "data".
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

@SuppressWarnings("unused")
public class PayList2Response extends Base2Response {

    /**
     * Declared as LinkedHashMap, so iteration follows the order in which Gson inserted the
     * entries, which is the order of the JSON object.
     */
    @SerializedName("data")
    public LinkedHashMap<String, PayItem> data;

    public class PayItem {
        @SerializedName("img")
        public String img;
        public String key;
        @SerializedName("max")
        public String max;
        @SerializedName("min")
        public String min;
        @SerializedName("name")
        public String name;
        @SerializedName("order")
        public Integer order;
        @SerializedName("request_money")
        public Boolean request_money;
        @SerializedName("tax")
        public String tax;
        @SerializedName("time")
        public String time;
        @SerializedName("url")
        public String url;
    }

}
