/*
 * Drives one APM event from tracking to its stored upload row. A listener for "apm_test_event" is
 * added to the TrackerApm singleton, the event is tracked before init2, and once the listener has
 * seen it, the store is polled for the row, whose bytes are parsed as an ApmLite.Event to check
 * its name and its "code" field. Values gives fixed config, with isHit true for any rate.
 */
package com.lorvodex.android.apm_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvodex.android.apm_core.store.TrackerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import red.data.platform.apm_lite.ApmLite;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrackerApmTest {

    @Test
    public void sampledEventIsEncodedAndStoredAndListenersSeeIt() throws Exception {
        TrackerConfig.Builder builder = TrackerConfig.Builder.create().setTrackerDataEnv(TrackerDataEnv.PROD)
                .setAppNameBiz("app").setConfig(new Values());
        // Stored events wait for the periodic upload (none is scheduled), so nothing is sent.
        builder.lazyEmit = true;
        TrackerApm apm = TrackerApm.getInstance();
        CountDownLatch seen = new CountDownLatch(1);
        TrackerBase.ApmLiteListenerInfo info = new TrackerBase.ApmLiteListenerInfo();
        info.eventNames = Collections.singletonList("apm_test_event");
        // Runnable::run calls the listener on whatever thread delivers the event, so no executor
        // has to be started or shut down.
        info.executor = Runnable::run;
        info.listener = (detail, sessionId) -> seen.countDown();
        apm.listeners.add(info);

        // Tracked before init: held in the cache, then sent on by init2.
        apm.trackNativeEvent(TrackerEventDetail.Builder.newBuilder().eventName("apm_test_event").sampleRate(1.0)
                .putInt("code", 3));
        apm.init2(RuntimeEnvironment.getApplication(), builder);

        // The 5-second bound makes a lost event fail the check instead of hanging.
        assertTrue(seen.await(5, TimeUnit.SECONDS));
        List<TrackerData> stored = Collections.emptyList();
        // The row can appear after the listener has fired, so the store is read again every 100
        // ms, up to 50 times (5 s), until a matching row is there.
        for (int i = 0; i < 50 && stored.isEmpty(); i++) {
            Thread.sleep(100);
            // Copied into an ArrayList the code owns, so removeIf can change it whatever list type
            // loadData returns.
            stored = new java.util.ArrayList<>(apm.store.loadData("CN"));
            // events that other tests of this run tracked share the singleton's store
            stored.removeIf(d -> !"apm_test_event".equals(d.eventName));
        }
        assertEquals(1, stored.size());
        assertEquals("apm_test_event", stored.get(0).eventName);
        // The stored row is the encoded ApmLite event the uploader sends.
        ApmLite.EventInfo sent = ApmLite.Event.PARSER.parseFrom(stored.get(0).data).getEventInfo();
        assertEquals("apm_test_event", sent.getEventName());
        // The event data map holds strings: putInt("code", 3) comes back as "3".
        assertEquals("3", sent.internalGetEventData().getMap().get("code"));
    }

    /**
     * Fixed identity, mode and network values; isHit returns true for every user, event and rate,
     * so sampling never drops the event.
     */
    private static class Values implements TrackerConfig.IConfig {
        @Override public String getUserId() { return "u1"; }
        @Override public String getUserGroupId() { return ""; }
        @Override public String getDid() { return "d1"; }
        @Override public String getSessionId() { return "s1"; }
        @Override public String getStartId() { return ""; }
        @Override public String getLaunchId() { return ""; }
        @Override public int getUserApmType() { return 0; }
        @Override public TrackerAppMode getAppMode() { return TrackerAppMode.FOREGROUND; }
        @Override public String getLanguageAndTranslator() { return ""; }
        @Override public String getAccountHolderCountry() { return ""; }
        @Override public String getAccountGeographicZone() { return ""; }
        @Override public TrackerNetworkType getNetworkType() { return TrackerNetworkType.WIFI; }
        @Override public String getISPName() { return ""; }
        @Override public String getNetworkQuality() { return ""; }
        @Override public int getDeviceLevel() { return 0; }
        @Override public String getIpV4() { return ""; }
        @Override public boolean isHit(String userId, String eventName, String eventId, double rate) { return true; }
    }
}
