/*
 * Adds an ApmListenerInfo straight into Apm's private listeners list by reflection. It then sends
 * two measurements through ApmBuilder. Only the measurement named in the listener's events is
 * delivered, carrying the field set in configureUploaderStart.
 */
package com.lorvodex.smarttracking.core;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApmBuilderTest {

    @SuppressWarnings("unchecked")
    @Test
    public void sentEventReachesApmListener() throws Exception {
        List<String> received = new ArrayList<>();
        Apm.ApmListenerInfo info = new Apm.ApmListenerInfo();
        info.setBiz("uploader");
        info.setEvents(Collections.singletonList("uploader_start"));
        // Runnable::run runs delivery on the calling thread, so received is filled by the time
        // sendPb returns.
        info.setExecutor(Runnable::run);
        info.setListener((builder, name) -> received.add(name + ":" + builder.getUploaderStart().getTagBizId()));
        // Reflection reaches the private field, and the listener stays registered on the singleton
        // after the test.
        Field listeners = Apm.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<Apm.ApmListenerInfo>) listeners.get(Apm.INSTANCE)).add(info);

        new ApmBuilder().setMeasurement("uploader_start")
                .configureUploaderStart(start -> {
                    // The Kotlin function type expects Unit from Java, hence Unit.INSTANCE.
                    start.setTagBizId(7);
                    return Unit.INSTANCE;
                })
                .sendPb();
        // A measurement no listener asked for is not delivered.
        new ApmBuilder().setMeasurement("uploader_failed").sendPb();

        assertEquals(Collections.singletonList("uploader_start:7"), received);
    }
}
