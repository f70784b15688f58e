package com.lorvodex.blade.services.handedness;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class FeatureExtractorImplTest {

    @Test
    public void stdDevIsThePopulationStandardDeviation() {
        // mean 0.5, every deviation 0.5, so the standard deviation is 0.5 whatever the count
        assertEquals(0.5f, new FeatureExtractorImpl().stdDev(Arrays.asList(0f, 1f, 0f, 1f)), 1e-6f);
    }
}
