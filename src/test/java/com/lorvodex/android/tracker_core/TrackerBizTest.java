/*
 * Checks that a point tracked on the TrackerBiz singleton before init is held, then sent once init
 * runs, with fields from both the point and the config. The sink is replaced to collect each
 * TrackLite.Event and count down a latch. init gets app id 202 and a Values config whose common
 * attributes share "message_id" with the point, and the sent event is checked for the point's id,
 * action and page, the config's app id, session and network type, and the merged attributes.
 */
package com.lorvodex.android.tracker_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvodex.android.apm_core.TrackerAppMode;
import com.lorvodex.android.apm_core.TrackerNetworkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import red.data.platform.tracker_lite.TrackLite;

@RunWith(RobolectricTestRunner.class)
public class TrackerBizTest {

    @Test
    public void pointTrackedBeforeInitReachesSinkWithConfigValues() throws Exception {
        // A thread-safe list, since the sink may be called on a thread other than this one; the
        // latch wait makes the added event visible here.
        List<TrackLite.Event> sent = new CopyOnWriteArrayList<>();
        CountDownLatch latch = new CountDownLatch(1);
        TrackerBiz biz = TrackerBiz.getInstance();
        biz.sink = event -> {
            sent.add(event);
            latch.countDown();
        };

        biz.track(TrackerEventDetail.Builder.newBuilder().pointId(113215).pageInstance("dots_new_chat_page")
                .action(TrackLite.Action.CLICK).target("").putString("message_id", "m1").putLong("duration", 5L));
        // Checked right after track: before init the point waits and the sink has not been called.
        assertTrue(sent.isEmpty());

        Map<String, String> common = new HashMap<>();
        common.put("message_id", "common");
        common.put("channel", "store");
        biz.init(RuntimeEnvironment.getApplication(), true,
                TrackerConfig.Builder.newBuilder().setAppId(202).setEnvironment("production").setConfig(new Values(common)));

        assertTrue(latch.await(5, TimeUnit.SECONDS));
        TrackLite.Event event = sent.get(0);
        assertEquals(113215, event.getPointId());
        assertEquals(TrackLite.Action.CLICK, event.getAction());
        assertEquals("dots_new_chat_page", event.getPageInstance());
        assertEquals(202, event.getAppId());
        assertEquals("s1", event.getSessionId());
        // The event carries the network type's value, not the enum, so it is compared with
        // getValue().
        assertEquals(TrackerNetworkType.WIFI.getValue(), event.getNetworkType());
        // The point's own field wins over a common attribute of the same key.
        assertEquals("m1", event.getAttributesOrThrow("message_id"));
        // "channel" appears only in the common attributes, so they are merged into the point's
        // attributes.
        assertEquals("store", event.getAttributesOrThrow("channel"));
        // Attributes are strings: putLong("duration", 5L) comes out as "5".
        assertEquals("5", event.getAttributesOrThrow("duration"));
    }

    /**
     * Fixed config values; getCommonAttributes returns an unmodifiable view, so any change tried
     * through it throws instead of altering the map the test set up.
     */
    private static class Values implements TrackerConfig.IConfig {
        private final Map<String, String> common;

        Values(Map<String, String> common) {
            this.common = common;
        }

        @Override public TrackerAppMode getAppMode() { return TrackerAppMode.FOREGROUND; }
        @Override public String getSessionId() { return "s1"; }
        @Override public String getLaunchId() { return ""; }
        @Override public Map<String, String> getCommonAttributes() { return Collections.unmodifiableMap(common); }
        @Override public TrackerNetworkType getNetworkType() { return TrackerNetworkType.WIFI; }
        @Override public String getISPName() { return ""; }
        @Override public String getUserGroupId() { return ""; }
        @Override public String getUserId() { return "u1"; }
    }
}
