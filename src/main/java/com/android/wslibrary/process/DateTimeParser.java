package com.android.wslibrary.process;

import org.joda.time.LocalDateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Reads the server's date-times ("yyyy-MM-dd HH:mm:ss", or ISO with a "T").
 */
public final class DateTimeParser {
    private DateTimeParser() {
    }

    /** Throws IllegalArgumentException on text in another form. */
    public static LocalDateTime parseDateTime(String text) {
        return ISODateTimeFormat.localDateOptionalTimeParser().parseLocalDateTime(text.trim().replace(' ', 'T'));
    }
}
