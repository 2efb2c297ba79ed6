/*
 * A serializable betting coefficient that Gson parses from short keys, plus fields with no
 * annotation that Gson fills only from keys with the same name.
 */
package ru.torlerel.app.api.data.stakes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Stake implements Serializable {
    /**
     * n - имя коэфициента
     * k - значение коэфициента
     * i - короткое обозначение, короткое имя коэфициента
     */
    @SerializedName("n")
    public String name;
    @SerializedName("k")
    public Double rate;
    @SerializedName("id")
    public Long id;
    @SerializedName("i")
    public String short_name;
    @SerializedName("e")
    public Integer type;
    @SerializedName("p")
    public Double parameter;
    @SerializedName("cn")
    public Integer group_sort_parameter;
    @SerializedName("h")
    public String header;
    public String match_header;
    public Double old_rate;
    /**
     * maxbet and live are primitives, so they default to 0 and false when absent.
     */
    public int maxbet;
    public boolean live;
    /**
     * A missing m key leaves main false.
     */
    @SerializedName("m")
    public boolean main;
}
