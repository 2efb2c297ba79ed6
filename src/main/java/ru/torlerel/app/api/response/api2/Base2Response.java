/*
 * Common base for the API response models: Gson fills error from the "error" key, and error stays
 * null when the key is absent.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Base2Response {

    @SerializedName("error")
    public ErrorObject error;

    /**
     * Implements Serializable, while the enclosing Base2Response does not.
     */
    public static class ErrorObject implements Serializable {
        @SerializedName("err_code")
        public Integer err_code;
        @SerializedName("err_desc")
        public String err_desc;
    }

}
