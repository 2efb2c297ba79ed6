/*
 * Sorts objects that implement the nested order interface in ascending order of their integer
 * order value, using the difference of the two values.
 */
package ru.torlerel.app.helpers;

import java.util.Comparator;

public class OrderComparator implements Comparator<OrderComparator.IOrder> {

    public interface IOrder {
        public abstract int getOrder();
    }

    @Override
    public int compare(IOrder o1, IOrder o2) {
        return o1.getOrder() - o2.getOrder();
    }
}
