/*
 * Checks that explicit nulls for strategy and retry_error_code keep their defaults, an empty
 * string and "1000". retry_delay_ms, which follows them, must still be read as 200.
 */
package com.lorvodex.skynet.entities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ErrorRetryConfigBeanRedJsonAdapterTest {
    @Test
    public void nullStringsKeepTheDefaults() throws Exception {
        ErrorRetryConfigBean bean = new ErrorRetryConfigBeanRedJsonAdapter()
                .fromJson("{\"strategy\":null,\"retry_error_code\":null,\"retry_delay_ms\":200}");
        assertEquals("", bean.getStrategy());
        assertEquals("1000", bean.getRetry_error_code());
        assertEquals(200, bean.getRetry_delay_ms());
    }
}
