/*
 * A group of stakes under one header, with an id read from the key cn, the same key Stake maps to
 * group_sort_parameter.
 */
package ru.torlerel.app.api.data.stakes;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StakeHeader {
    @SerializedName("i")
    public ArrayList<Stake> items;
    @SerializedName("h")
    public String header;
    @SerializedName("cn")
    public Long id;
}
