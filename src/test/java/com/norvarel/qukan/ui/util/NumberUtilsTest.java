/*
 * Checks digit parsing in NumberUtils, including the fallback to 0, and the all-digits check.
 */
package com.norvarel.qukan.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberUtilsTest {

    @Test
    public void digitsAreParsedAndCheckedWithFallbacks() {
        // Non-digits are dropped, so "a1b2" gives 12. No digits, or 20 nines (more than the 19
        // digits of Long.MAX_VALUE), gives 0.
        assertEquals(12L, NumberUtils.parseDigitsToLong("a1b2"));
        assertEquals(0L, NumberUtils.parseDigitsToLong("no digits"));
        assertEquals(0L, NumberUtils.parseDigitsToLong("99999999999999999999"));
        assertTrue(NumberUtils.isAllDigits("0123"));
        assertFalse(NumberUtils.isAllDigits("12a"));
        assertFalse(NumberUtils.isAllDigits(""));
    }
}
