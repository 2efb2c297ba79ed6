/*
 * User info reply whose data reuses the AuthDetail type defined in Auth2Response.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

public class UserInfo2Response extends Base2Response {

    @SerializedName("data")
    public Auth2Response.AuthDetail data;

}
