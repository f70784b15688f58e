/*
 * Moves TrackState straight from START to STOP, 50 ms apart and with no pause between, and expects
 * that span in settlement.time.
 */
package com.lorvodex.redmap.basepoimap.sport.track.model

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackStateTest {

    @Test
    fun aSessionStoppedWithoutAPauseCountsItsMovingTime() {
        val state = TrackState()
        state.updateStatus(TrackGatherStatus.START)
        Thread.sleep(50)
        state.updateStatus(TrackGatherStatus.STOP)
        // At least 50 rather than equal, because sleep can overrun.
        assertTrue("settlement time ${state.settlement.time}", state.settlement.time >= 50)
    }
}
