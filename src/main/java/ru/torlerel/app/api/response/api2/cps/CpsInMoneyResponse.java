/*
 * Pay-in reply that adds a trans_id and an InMoneyData record to the err_code and err_desc it
 * inherits from CpsResponse. Here InMoneyData also carries ref_id and redirect_url.
 */
package ru.torlerel.app.api.response.api2.cps;

import com.google.gson.annotations.SerializedName;

public class CpsInMoneyResponse extends CpsResponse {

    @SerializedName("trans_id")
    public String trans_id;
    @SerializedName("data")
    public InMoneyData data;


    public static class InMoneyData {
        @SerializedName("date")
        public String date;
        @SerializedName("id")
        public String id;
        @SerializedName("status")
        public String status;
        @SerializedName("uid")
        public String uid;
        @SerializedName("ref_id")
        public String ref_id;
        @SerializedName("redirect_url")
        public String redirect_url;
    }
}
