/*
 * Shortens text to a maximum length, ending cut strings with "...".
 */
package com.android.whitelabels.Utils;

public class TruncateUtil {

    public static String truncate(String input) {
        return truncateTo(input, 21);
    }

    public static String truncateTo(String input, int length) {
        String truncated = "";
        if (input != null && !input.isEmpty()) {
            if (input.length() <= length) {
                truncated = input;
            } else {
                // The three dots count toward the limit: a 30-character input with length 21 keeps
                // 18 characters plus "...". Null or empty input gives "".
                truncated = input.substring(0, length - 3) + "...";
            }
        }
        return truncated;
    }
}
