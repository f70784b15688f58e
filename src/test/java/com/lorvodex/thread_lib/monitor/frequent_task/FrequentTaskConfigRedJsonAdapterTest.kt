/*
 * Decoding JSON with explicit nulls for the frequent-task map and the target pool set gives empty
 * collections instead of null ones.
 */
package com.lorvodex.thread_lib.monitor.frequent_task

import org.junit.Assert.assertTrue
import org.junit.Test

class FrequentTaskConfigRedJsonAdapterTest {
    @Test
    fun explicitNullsClearTheSetAndMap() {
        val config = FrequentTaskConfigRedJsonAdapter()
            .fromJson("{\"frequent_task_config_map\": null, \"target_thread_pool_set\": null}")
        assertTrue(config.singlePoolFrequentTaskConfigMap.isEmpty())
        assertTrue(config.targetThreadPoolSet.isEmpty())
    }
}
