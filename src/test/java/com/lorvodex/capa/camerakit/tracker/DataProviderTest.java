/*
 * Checks the counters that the DataProvider singleton keeps for frame gaps, camera start costs and
 * frame rates. All tests share one INSTANCE, so each test resets it or clears whatever it reads
 * before checking its values.
 */
package com.lorvodex.capa.camerakit.tracker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    @Test
    public void frameGapsFallIntoOneBucketEachAndAReadEmptiesTheCount() {
        DataProvider provider = DataProvider.INSTANCE;
        provider.reset();
        // Three gaps give three samples, with one in each bucket, so 30 and 31 are expected to
        // land in different buckets.
        provider.recordFrameDuration(30);
        provider.recordFrameDuration(31);
        provider.recordFrameDuration(121);
        assertEquals(3, provider.getAndResetSampleCount());
        assertEquals(1, provider.getAndResetShortDurationCount());
        assertEquals(1, provider.getAndResetMediumDurationCount());
        assertEquals(1, provider.getAndResetExtremeDurationCount());
        // Reading again at once gives 0, because each getAndReset read clears the count it
        // returns.
        assertEquals(0, provider.getAndResetSampleCount());
    }

    @Test
    public void onlyTheFirstStartCostOfEachCameraIsKeptUntilReset() {
        DataProvider provider = DataProvider.INSTANCE;
        provider.reset();
        // Clears the switch total left by earlier tests, because reset does not clear it.
        provider.getAndResetSwitchCameraTotal();
        provider.updateStartCost(120f, true);
        // A later cost for the same camera is ignored: 120 stays and 80 is dropped.
        provider.updateStartCost(80f, true);
        provider.updateStartCost(60f, false);
        assertEquals(120f, provider.getStartCost(true), 0f);
        assertEquals(60f, provider.getStartCost(false), 0f);
        provider.onSwitchCamera();
        provider.reset();
        // After reset, getStartCost is expected to give -1.
        assertEquals(-1f, provider.getStartCost(true), 0f);
        // the total of camera switches outlives reset()
        assertEquals(1, provider.getAndResetSwitchCameraTotal());
    }

    @Test
    public void resetClearsTheMinimumRateLikeTheMaximum() {
        DataProvider provider = DataProvider.INSTANCE;
        provider.setMaxRate(60f);
        provider.setMinRate(12f);
        provider.reset();
        assertEquals(-1f, provider.getMaxRate(), 0f);
        assertEquals(-1f, provider.getMinRate(), 0f);
    }
}
