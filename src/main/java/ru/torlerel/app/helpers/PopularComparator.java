/*
 * Orders items by maximum bet, largest first, by subtracting the first item's bet from the
 * second's.
 */
package ru.torlerel.app.helpers;

import java.util.Comparator;

public class PopularComparator implements Comparator<PopularComparator.IMaxBet> {
    @Override
    public int compare(IMaxBet iMaxBet1, IMaxBet iMaxBet2) {
        return (int)(iMaxBet2.getMaxBet() - iMaxBet1.getMaxBet());
    }

    public interface IMaxBet {
        long getMaxBet();
    }
}
