/*
 * Pay-out reply with a trans_id and its own InMoneyData type. It shares its name with the one in
 * CpsInMoneyResponse but is a separate class holding only date, id, status and uid.
 */
package ru.torlerel.app.api.response.api2.cps;

import com.google.gson.annotations.SerializedName;

public class CpsOutMoneyResponse extends CpsResponse {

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
    }
}
