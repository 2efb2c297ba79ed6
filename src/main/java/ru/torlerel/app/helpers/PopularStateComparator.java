/*
 * Orders items by match state in ascending order and, within one state, by maximum bet with the
 * largest first. The bet comes from the interface shared with the plain popularity comparator.
 */
package ru.torlerel.app.helpers;

import java.util.Comparator;

public class PopularStateComparator implements Comparator<PopularStateComparator.IMaxBetAndState> {
    @Override
    public int compare(IMaxBetAndState iMaxBetAndState, IMaxBetAndState iMaxBetAndState2) {
        if (iMaxBetAndState2.getMatchState() == iMaxBetAndState.getMatchState()) {
            return (int) (iMaxBetAndState2.getMaxBet() - iMaxBetAndState.getMaxBet());
        } else {
            // Example: states 1 and 3 give 1 - 3 = -2, so the state 1 item sorts first whatever
            // the bets.
            return iMaxBetAndState.getMatchState() - iMaxBetAndState2.getMatchState();
        }
    }

    public interface IMaxBetAndState extends PopularComparator.IMaxBet {
        int getMatchState();
    }
}
