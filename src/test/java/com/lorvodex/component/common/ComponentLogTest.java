/*
 * Installs a log proxy that joins level, tag and message into one line. It then logs once through
 * the builder form of ComponentLog.log and once through ComponentLog.i, and checks both lines in
 * order.
 */
package com.lorvodex.component.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;

/** Component framework: log entries reach the proxy set at init. */
public class ComponentLogTest {

    @Test
    public void entriesGoToTheProxy() {
        List<String> lines = new ArrayList<>();
        ComponentLog.init(false, (level, tag, message, throwable) -> lines.add(level + " " + tag + " " + message));
        ComponentLog.log(log -> {
            log.level(ComponentLogTag.LogLevel.WARN);
            log.tag("ROUTER");
            log.message("no route");
            return Unit.INSTANCE;
        });
        ComponentLog.i(ComponentLogTag.LogLevel.DEBUG, "SPI", "loaded", null);
        assertEquals("WARN ROUTER no route", lines.get(0));
        assertEquals("DEBUG SPI loaded", lines.get(1));
        // Removes the proxy again so later tests do not write into this list.
        ComponentLog.init(false, null);
    }
}
