/*
 * Decodes JSON that sets both names to explicit null and still reads core_pool_size 3.
 */
package com.lorvodex.thread_lib.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SingleBadTaskConfigRedJsonAdapterTest {
    @Test
    public void explicitNullNamesKeepTheDefaults() throws Exception {
        SingleBadTaskConfig config = new SingleBadTaskConfigRedJsonAdapter()
                .fromJson("{\"thread_pool_name\":null,\"task_name\":null,\"core_pool_size\":3}");
        // An explicit null leaves each name at its empty-string default instead of setting it to
        // null.
        assertEquals("", config.getThreadPoolName());
        assertEquals("", config.getTaskName());
        assertEquals(3, config.getCorePoolSize());
    }
}
