package com.android.whitelabels.Utils;

import android.util.Patterns;

/**
 * Checks what the user typed as an email address or a mobile number.
 */
public class InputValidator {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isValidMobile(String mobile) {
        return mobile != null && mobile.trim().matches("\\d{10}");
    }
}
