/*
 * Unlike the other cps replies, this one extends Base2Response and keeps data as a raw string
 * beside the trans_id.
 */
package ru.torlerel.app.api.response.api2.cps;

import com.google.gson.annotations.SerializedName;

import ru.torlerel.app.api.response.api2.Base2Response;

public class CpsAuthResponse extends Base2Response {

    @SerializedName("trans_id")
    public String trans_id;
    @SerializedName("data")
    public String data;


}
