/*
 * Reply for the final edit step, adding only a boxed changed flag that stays null when the key is
 * absent.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserEdit2Step2Response extends Base2Response implements Serializable{

    @SerializedName("changed")
    public Boolean changed;

}
