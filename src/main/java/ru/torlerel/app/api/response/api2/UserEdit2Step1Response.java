/*
 * Reply for the second edit step. Its data holds three strings, text, entercode and code, read
 * from keys of the same names, and it is Serializable like the outer response.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserEdit2Step1Response extends Base2Response implements Serializable{

    @SerializedName("data")
    public UserEditStep1Data data;

    public static class UserEditStep1Data implements Serializable {
        @SerializedName("text")
        public String text;
        @SerializedName("entercode")
        public String entercode;
        @SerializedName("code")
        public String code;
    }

}
