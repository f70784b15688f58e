/*
 * A config given sizes 6 and then 5 reports a max pool size of 6, the larger core size.
 */
package com.lorvodex.thread_lib.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SingleThreadPoolConfigTest {
    @Test
    public void maxPoolSizeDefaultsToTheLargerCoreSize() {
        assertEquals(6, new SingleThreadPoolConfig("p", 6, 5, 8L, 512).getMaxPoolSize());
    }
}
