/*
 * Turns Date objects and seconds-based Unix timestamps into text of the form day.month.year
 * hour:minute, optionally with seconds. Both timestamp methods convert to a Date through a
 * Calendar and then reuse the matching formatter, so each output shape is defined in one place.
 */
package ru.torlerel.app.helpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper {
    /**
     * Shared by every call: two-digit day and month, four-digit year and a 24-hour clock, rendered
     * in the default time zone.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    private static SimpleDateFormat dateTimeFormatWithSeconds = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    public static String formatDateTime(Date input) {
        return dateTimeFormat.format(input);
    }

    public static String formatDateTimeWithSeconds(Date input) {
        return dateTimeFormatWithSeconds.format(input);
    }

    // timestamp is given in seconds
    public static String timestampToString(long timestamp) {
        Calendar mLastBalanceUpdate = Calendar.getInstance();
        // Calendar expects milliseconds, so seconds are scaled by 1000, e.g. 90 becomes 90000.
        mLastBalanceUpdate.setTimeInMillis(timestamp * 1000);

        return formatDateTime(mLastBalanceUpdate.getTime());
    }

    // timestamp is given in seconds
    public static String timestampWithSecondsToString(long timestamp) {
        Calendar mLastBalanceUpdate = Calendar.getInstance();
        // Same seconds-to-milliseconds scaling as the method above, so both methods read the same
        // input unit.
        mLastBalanceUpdate.setTimeInMillis(timestamp * 1000);

        return formatDateTimeWithSeconds(mLastBalanceUpdate.getTime());
    }
}
