/*
 * Stops and restarts the check-time monitor quickly, then checks that it is still running
 * afterwards.
 */
package com.lorvodex.xhs.sliver.checktime

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckTimeManagerTest {

    @Test(timeout = 10000)
    fun quickBackgroundAndForegroundKeepsMonitoring() {
        CheckTimeManager.start8()
        Thread.sleep(50)
        // Back to the foreground while the monitor thread sleeps its 300 ms.
        CheckTimeManager.stop()
        CheckTimeManager.start8()
        // Waits well past the 300 ms sleep noted above, so a monitor ended by the early stop would
        // show as not running.
        Thread.sleep(700)

        val running = CheckTimeManager.running
        CheckTimeManager.stop()
        // Waits for the monitor to really stop before the assertion; the test timeout bounds this
        // loop.
        while (CheckTimeManager.running) Thread.sleep(50)
        assertTrue(running)
    }
}
