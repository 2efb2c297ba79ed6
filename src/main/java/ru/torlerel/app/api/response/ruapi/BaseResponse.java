/*
 * Base class for ruapi replies: a nested Error with a boxed code and a desc string sits under the
 * "error" key.
 */
package ru.torlerel.app.api.response.ruapi;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("error")
    public Error error;


    public static class Error {
        @SerializedName("code")
        public Integer code;
        @SerializedName("desc")
        public String desc;

    }
}
