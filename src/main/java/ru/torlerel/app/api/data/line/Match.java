/*
 * A Gson model of a match in a line listing, mapped from short JSON keys and carrying its stakes.
 * It implements three comparator interfaces, so match lists can be sorted by max bet, by name or
 * by timestamp.
 */
package ru.torlerel.app.api.data.line;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.torlerel.app.api.data.stakes.Stake;
import ru.torlerel.app.helpers.AlphabetComparator;
import ru.torlerel.app.helpers.DateComparator;
import ru.torlerel.app.helpers.PopularComparator;

public class Match implements PopularComparator.IMaxBet, AlphabetComparator.ITitle, DateComparator.IDate {
    /**
     * This field has no SerializedName, so Gson fills it only from a JSON key named sport_name.
     */
    public String sport_name;

    @SerializedName("n")
    public String name;
    @SerializedName("id")
    public Long id;

    @SerializedName("t")
    public Long timestamp;
    @SerializedName("cn")
    public String champ_name;
    @SerializedName("si")
    public Integer sport_id;
    @SerializedName("l")
    public Integer live;

    @SerializedName("t1")
    public Long t1;

    @SerializedName("t2")
    public Long t2;

    @SerializedName("max")
    public Long maxbet;

    @SerializedName("it")
    public List<Stake> stakes;

    /**
     * This is a primitive int, so a missing mstate reads as 0.
     */
    @SerializedName("mstate")
    public int mstate;

    @Override
    public long getMaxBet() {
        // Auto-unboxing here throws NullPointerException if max was absent from the JSON.
        return maxbet;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public long getDate() {
        // Unboxing here throws NullPointerException when t is missing.
        return timestamp;
    }
}
