/*
 * Checks that a null whiteList keeps a default whose nested page list is empty. sampleRate, which
 * follows it, must still be read as 0.5.
 */
package com.lorvodex.smarttracking.xst.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XstSampleRateConfigRedJsonAdapterTest {
    @Test
    public void nullWhiteListKeepsAnEmptyOne() throws Exception {
        XstSampleRateConfig config = new XstSampleRateConfigRedJsonAdapter()
                .fromJson("{\"whiteList\":null,\"sampleRate\":0.5}");
        assertEquals(0, config.getWhiteList().getPageInstances().getPages().size());
        assertEquals(0.5, config.getSampleRate(), 0.0);
    }
}
