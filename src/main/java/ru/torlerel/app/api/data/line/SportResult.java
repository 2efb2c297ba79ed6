/*
 * A Gson model of one sport in the results list, with count, id and name.
 */
package ru.torlerel.app.api.data.line;

import com.google.gson.annotations.SerializedName;

public class SportResult {
    @SerializedName("cnt")
    public Integer count;
    @SerializedName("id")
    public Long id;
    @SerializedName("name")
    public String name;
}
