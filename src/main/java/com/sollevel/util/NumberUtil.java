package com.sollevel.util;

public class NumberUtil {
    /**
     * The decimal value of the trimmed text, or 0 when it is null or not a number.
     */
    public static int getInteger(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
