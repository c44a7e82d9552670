/*
 * Checks that each logger level passes its tag, message and Android priority to the configured
 * printer, using the configured tag where no tag is given, and that nothing is printed once
 * logging is disabled.
 */
package com.norvarel.platform;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.norvarel.platform.log.Logger;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoggerTest {

    @After
    public void tearDown() {
        Logger.configure(false);
    }

    @Test
    public void eachLevelReachesThePrinterOnlyWhenEnabled() {
        final List<String> lines = new ArrayList<>();
        // Joins tag, message and priority so that one list compares all three.
        Logger.LogPrinter printer = (tag, log, priority) -> lines.add(tag + ":" + log + ":" + priority);

        Logger.configure(true, "words", printer);
        Logger.debug("d");
        Logger.info("net", "i");
        Logger.warn("w");
        Logger.error("cache", "e");
        assertEquals(Arrays.asList("words:d:" + Log.DEBUG, "net:i:" + Log.INFO, "words:w:" + Log.WARN,
                "cache:e:" + Log.ERROR), lines);

        Logger.configure(false, "words", printer);
        Logger.error("x");
        // Still four lines: the error logged after disabling was dropped.
        assertEquals(4, lines.size());
    }
}
