package com.norvarel.qukan.ui.util;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.ConvertUtil;

import java.util.regex.Pattern;

public class NumberUtils {

    /**
     * Parses 'digit characters' in string ONLY and converts to long.
     *
     * @param string text to parse
     * @return the digits as long, or 0
     */
    public static long parseDigitsToLong(String string) {
        // Strips every non-digit, so "a1b2" gives 12; a null input throws before parsing.
        String digitsValue = Pattern.compile("[^0-9]").matcher(string).replaceAll("").trim();
        // A digit string too long for a long, or an empty one, falls back to 0 through
        // ConvertUtil's default.
        return ConvertUtil.parseLong(digitsValue, 0L);
    }

    public static boolean isAllDigits(String string) {
        if (!TextUtils.isEmpty(string)) {
            // Character.isDigit accepts non-ASCII digits too; null or empty returns false.
            for (int i = string.length(); --i >= 0; ) {
                char chr = string.charAt(i);
                if (!Character.isDigit(chr)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
