/*
 * Maps the top-level "save" key, not "data", into the field named data.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class SetSpec2Response extends Base2Response {

    @SerializedName("save")
    public String data;

}
