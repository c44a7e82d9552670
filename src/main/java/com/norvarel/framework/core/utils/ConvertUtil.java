/*
 * Parses a decimal long, giving the default for null or malformed text instead of throwing.
 */
package com.norvarel.framework.core.utils;

public class ConvertUtil {

    public static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
