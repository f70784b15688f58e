package com.lorvodex.scalpel.thread

import org.junit.Assert.assertEquals
import org.junit.Test

class ThreadConfigRedJsonAdapterTest {

    /** An explicit null for a threshold keeps its default, and the keys after it are still read. */
    @Test
    fun explicitNullThresholdKeepsTheDefault() {
        val config = ThreadConfigRedJsonAdapter().fromJson("{\"thread_usage_threshold\":null,\"sample_interval_ms\":5}")

        assertEquals(ThreadThreshold().lowLevel, config.threadUsageThreshold.lowLevel, 0f)
        assertEquals(5L, config.sampleIntervalMs)
    }
}
