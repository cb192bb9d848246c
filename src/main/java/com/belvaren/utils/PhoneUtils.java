/*
 * Checks for a mobile number with a regex that must match the whole string, so any extra
 * characters fail.
 */
package com.belvaren.utils;

/**
 * Phone number checks.
 */
public class PhoneUtils {

    /** Whether the text is a mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean IsIponeNumber(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }
}
