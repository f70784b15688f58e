/*
 * Registers two broadcast listeners on the RealtimeASRMessageManager singleton and delivers one
 * message. The first listener unregisters itself inside handleMessage. The test expects both
 * listeners to get the message, the second one after the first, and one listener to be left
 * afterwards.
 */
package com.lorvodex.library.videoedit.asr;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class RealtimeASRMessageManagerTest {

    /**
     * The manager is a shared singleton, so listeners are cleared after each test to keep them
     * from leaking into the next.
     */
    @After
    public void clearListeners() {
        RealtimeASRMessageManager.INSTANCE.clearAllListeners();
    }

    @Test
    public void aListenerThatUnregistersItselfOnItsMessageLeavesTheOthersTheirMessage() {
        final List<String> received = new ArrayList<>();
        RealtimeASRMessageManager manager = RealtimeASRMessageManager.INSTANCE;
        manager.registerBroadcastListener(new IRealtimeASRMessageListener() {
            @Override
            public void handleMessage(String msg) {
                received.add("first " + msg);
                // Removes itself while the manager is still dispatching; the second listener must
                // still be reached.
                manager.unregisterBroadcastListener(this);
            }
        });
        manager.registerBroadcastListener(msg -> received.add("second " + msg));

        manager.deliverMessage("final result");

        assertEquals(2, received.size());
        assertEquals("second final result", received.get(1));
        assertEquals(1, manager.getListenerCount());
    }
}
