/*
 * Checks that CpuConfigRedJsonAdapter treats an explicit null cold_start_threshold as absent,
 * keeping a non-null default, and still reads randomRate after it.
 */
package com.lorvodex.scalpel.cpu

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class CpuConfigRedJsonAdapterTest {

    @Test
    fun explicitNullColdStartThresholdKeepsDefault() {
        val config = CpuConfigRedJsonAdapter().fromJson("{\"cold_start_threshold\": null, \"randomRate\": 7}")
        assertEquals(7, config.randomRate)
        assertNotNull(config.coldStartDurationThreshold)
    }
}
