/*
 * Attaches a RealUserNetworkAwareness to a NetChangeListener and reports a network change whose
 * old state is null. It checks that the shared change counter rose by exactly one.
 */
package com.lorvodex.net.awareness;

import static org.junit.Assert.assertEquals;

import com.lorvodex.net.statusv2.entities.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetChangeListenerTest {

    @Test
    public void aNetworkChangeBeforeAnyCallDropsQueuedRunsWithoutCrashing() {
        NetChangeListener listener = new NetChangeListener();
        listener.setAwareness(new RealUserNetworkAwareness());
        // The counter is static and shared between tests, so it is compared with its value before
        // the change rather than with an absolute number.
        int before = RealUserNetworkAwareness.Companion.getNetChangeCounter().get();

        listener.onNetworkInfoChanged(null, new NetworkInfo());

        assertEquals(before + 1, RealUserNetworkAwareness.Companion.getNetChangeCounter().get());
    }
}
