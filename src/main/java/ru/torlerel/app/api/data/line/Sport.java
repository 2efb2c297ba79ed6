/*
 * A Gson model of a sport entry with its name, id, count and sort order.
 */
package ru.torlerel.app.api.data.line;

import com.google.gson.annotations.SerializedName;

import ru.torlerel.app.helpers.OrderComparator;

public class Sport implements OrderComparator.IOrder {
    @SerializedName("n")
    public String name;

    @SerializedName("id")
    public Long id;

    @SerializedName("c")
    public Integer count;

    @SerializedName("o")
    public Integer order;

    @Override
    public int getOrder() {
        // Unboxing here throws NullPointerException when the o key was missing.
        return order;
    }
}
