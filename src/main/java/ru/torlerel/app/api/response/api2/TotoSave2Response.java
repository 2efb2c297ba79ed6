/*
 * Reads a top-level "success" flag into a package-private boolean, which is false when the key is
 * absent.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class TotoSave2Response extends Base2Response {

    @SerializedName("success")
    boolean success;

}
