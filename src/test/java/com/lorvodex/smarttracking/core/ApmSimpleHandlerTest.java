/*
 * Checks ApmSimpleHandler sampling with custom metric rates 1.0 and 0.0 put into the shared Agent
 * configuration map. The first metric must pass and the second must be dropped.
 */
package com.lorvodex.smarttracking.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvodex.smarttracking.Agent;

import java.util.Map;

import org.junit.Test;

public class ApmSimpleHandlerTest {

    @Test
    public void rateOneKeepsMetricAndRateZeroDropsIt() {
        Map<String, Double> metrics = Agent.getConfiguration().getCustomMetrics();
        metrics.put("all", 1.0);
        metrics.put("none", 0.0);
        try {
            assertTrue(ApmSimpleHandler.SimpleHolder.instance.passesSampling("all"));
            assertFalse(ApmSimpleHandler.SimpleHolder.instance.passesSampling("none"));
        } finally {
            metrics.remove("all");
            metrics.remove("none");
        }
    }
}
