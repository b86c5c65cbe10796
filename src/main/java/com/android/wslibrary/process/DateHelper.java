package com.android.wslibrary.process;

import org.joda.time.format.DateTimeFormat;

/**
 * Shows the server's date-times to the user.
 */
public final class DateHelper {
    private DateHelper() {
    }

    /** "2024-03-05 14:07:00" becomes "05-Mar-2024 14:07": the day, a space, the time. */
    public static String format(String dateTime) {
        return DateTimeParser.parseDateTime(dateTime).toString(DateTimeFormat.forPattern("dd-MMM-yyyy HH:mm"));
    }
}
