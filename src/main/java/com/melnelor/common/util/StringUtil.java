package com.melnelor.common.util;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Pads str on the left with padStr, repeated and cut, to size characters.
     */
    public static String leftPad(String str, int size, String padStr) {
        StringBuilder pad = new StringBuilder();
        while (pad.length() < size - str.length()) {
            pad.append(padStr);
        }
        return pad.substring(0, Math.max(size - str.length(), 0)) + str;
    }
}
