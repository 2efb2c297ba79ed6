/*
 * Sorts objects that implement the nested date interface in ascending order of their long date
 * value.
 */
package ru.torlerel.app.helpers;

import java.util.Comparator;

public class DateComparator implements Comparator<DateComparator.IDate> {

    public interface IDate {

        public abstract long getDate();
    }

    @Override
    public int compare(IDate o1, IDate o2) {
        return (int) (o1.getDate() - o2.getDate());
    }
}
