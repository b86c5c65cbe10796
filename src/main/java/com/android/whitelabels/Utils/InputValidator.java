package com.android.whitelabels.Utils;

import android.util.Patterns;

/**
 * Checks of the sign-in fields: a 10-digit mobile number, an email address, and a password of 6 to
 * 20 characters with no space.
 */
public class InputValidator {

    public static boolean isValidMobile(String text) {
        return text != null && text.matches("[0-9]{10}");
    }

    public static boolean isValidEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isValidPasswordLength(String text) {
        return text != null && text.length() >= 6 && text.length() <= 20;
    }

    public static boolean containsSpace(String text) {
        return text != null && text.contains(" ");
    }
}
