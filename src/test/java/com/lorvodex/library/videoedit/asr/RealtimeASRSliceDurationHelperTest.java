/*
 * Gives RealtimeASRSliceDurationHelper a duration config of 200 for the first slice and 100 for
 * later slices. It then asks for durations by slice index, with and without the third flag.
 */
package com.lorvodex.library.videoedit.asr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealtimeASRSliceDurationHelperTest {

    @Test
    public void theFirstSliceAndTheLaterOnesTakeTheirOwnDurationsWhenTheConfigSetsNone() {
        RealtimeASRSliceDurationHelper helper = new RealtimeASRSliceDurationHelper();
        helper.setSliceDurationConfig(new RealtimeASRSliceDurationConfig(200, 100));
        RealtimeASRConfig config = new RealtimeASRConfig("test");
        // A slice_duration of 0 means the config sets none, so the helper falls back to the first
        // and later values.
        config.setSlice_duration(0);
        assertEquals(200, helper.getNextSliceDuration(config, 0));
        assertEquals(100, helper.getNextSliceDuration(config, 1));
        // With the flag true, index 1 still gets the first-slice value of 200 instead of 100.
        assertEquals(200, helper.getNextSliceDuration(config, 1, true));
    }

    @Test
    public void aConfiguredDurationBelowTheFloorIsRaisedTo40() {
        RealtimeASRSliceDurationHelper helper = new RealtimeASRSliceDurationHelper();
        helper.setSliceDurationConfig(new RealtimeASRSliceDurationConfig(200, 100));
        // the config's default slice_duration, 20 ms, applies to every slice
        RealtimeASRConfig config = new RealtimeASRConfig("test");
        // The default of 20 is raised to the floor of 40 for index 0.
        assertEquals(40, helper.getNextSliceDuration(config, 0));
        // Index 3 with the flag set is expected to give 80, twice the 40 floor.
        assertEquals(80, helper.getNextSliceDuration(config, 3, true));
    }
}
