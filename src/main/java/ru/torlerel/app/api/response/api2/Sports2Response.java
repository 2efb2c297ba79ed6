/*
 * Gson model of the sports list, where each SportItem offers its "o" value as the order used by
 * OrderComparator.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.torlerel.app.helpers.OrderComparator;

public class Sports2Response extends Base2Response {

    @SerializedName("data")
    public ArrayList<SportItem> data;

    public class SportItem implements OrderComparator.IOrder {
        @SerializedName("c")
        public Integer count;
        @SerializedName("id")
        public Long id;
        @SerializedName("n")
        public String name;
        @SerializedName("o")
        public Integer order;

        @Override
        public int getOrder() {
            // Unboxes order, so a sport without an "o" key throws NullPointerException when asked
            // for its order.
            return order;
        }
    }


}
