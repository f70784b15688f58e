/*
 * Loads the services of a plugin named "spitest" into ServiceLoader, then looks up Greeter both
 * without a name and by the name "loud". The plain lookup must return the same instance on
 * repeated calls, while the named one must give a new instance each time.
 */
package com.lorvodex.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.lorvodex.spi.service.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceLoaderTest {
    /**
     * The service interface for which the spitest registry records two implementations.
     */
    public interface Greeter {
        String greet();
    }

    public static class HelloGreeter implements Greeter {
        public String greet() {
            return "hello";
        }
    }

    public static class LoudGreeter implements Greeter {
        public String greet() {
            return "HELLO";
        }
    }

    @Test
    public void pluginServicesAreFoundByInterfaceAndName() {
        // Runs first so the plugin's entries are present for every lookup below.
        ServiceLoader.loadPlugin(RuntimeEnvironment.getApplication(), "spitest");
        Greeter plain = ServiceLoader.create(Greeter.class).getService();
        assertEquals("hello", plain.greet());
        // priority 2 is kept as a singleton; priority 0 gives a new instance each time
        assertSame(plain, ServiceLoader.create(Greeter.class).getService());
        Greeter loud = ServiceLoader.create(Greeter.class).withName("loud").getService();
        assertEquals("HELLO", loud.greet());
        assertNotSame(loud, ServiceLoader.create(Greeter.class).withName("loud").getService());
    }
}
