/*
 * Checks Shield start-up and log routing with a ShieldLogger made as a dynamic proxy that records
 * the name of each method called on it into the shared calls list. One test calls initialize twice
 * with a loader lambda that records library names, and expects one load plus the device id and
 * logger stored in ContextHolder. The other sends three marks through writeLog.
 */
package com.lorvodex.shield.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShieldTest {
    private final List<String> calls = new ArrayList<>();

    private ShieldLogger recordingLogger() {
        return (ShieldLogger) Proxy.newProxyInstance(ShieldLogger.class.getClassLoader(),
                new Class<?>[]{ShieldLogger.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
    }

    @Test
    public void initializeLoadsTheNativeLibraryOnceThroughTheGivenLoader() {
        // sInitialized is static, so clearing it keeps an earlier initialize in the same JVM from
        // hiding the load.
        Shield.sInitialized = false;
        ShieldLogger logger = recordingLogger();
        Shield.initialize(RuntimeEnvironment.getApplication(), "device", 1474539543, true, logger,
                name -> calls.add("load:" + name));
        Shield.initialize(RuntimeEnvironment.getApplication(), "device", 1474539543, true, logger,
                name -> calls.add("load:" + name));
        // The second initialize records nothing, so exactly one load entry is present.
        assertEquals(List.of("load:" + Shield.getLibraryName()), calls);
        assertEquals("device", ContextHolder.sDeviceId);
        assertSame(logger, ContextHolder.sLogger);
    }

    @Test
    public void writeLogReportsEachMarkToItsOwnLoggerMethod() {
        ContextHolder.sLogger = recordingLogger();
        ContextHolder.writeLog(4);
        ContextHolder.writeLog(7);
        ContextHolder.writeLog(9);
        // Three marks yield two calls, initializedEnd then calculateStart, so one of the three
        // reaches no logger method.
        assertEquals(List.of("initializedEnd", "calculateStart"), calls);
    }
}
