/*
 * Base class for the cps replies, holding the err_code and err_desc pair read from JSON.
 */
package ru.torlerel.app.api.response.api2.cps;

import com.google.gson.annotations.SerializedName;

public class CpsResponse {

    @SerializedName("err_code")
    public Integer err_code;
    @SerializedName("err_desc")
    public String err_desc;


}
