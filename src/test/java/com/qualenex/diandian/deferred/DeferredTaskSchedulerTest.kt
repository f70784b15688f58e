/*
 * Registers one plain task and one switch-gated task on DeferredTaskScheduler, starts it,
 * registers a third task late, then fires the FMP trigger.
 */
package com.qualenex.diandian.deferred

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeferredTaskSchedulerTest {

    /** The scheduler is one object per process, so the whole start-up runs in one test. */
    @Test
    fun switchedTaskWaitsForFmpAndLateRegistrationsAreIgnored() {
        val runs = mutableListOf<String>()
        DeferredTaskScheduler
            .register("now", null) { runs += "now" }
            .registerWithSwitch("later", "test_deferred_switch") { runs += "later" }
        // The task registered with a null switch has already run; the switched one has not.
        assertEquals(listOf("now"), runs)

        DeferredTaskScheduler.start(60_000L)
        // A task registered after start never runs, so triggerFmp leaves the list as now, then
        // later.
        DeferredTaskScheduler.register("afterStart", null) { runs += "afterStart" }
        DeferredTaskScheduler.triggerFmp()
        assertEquals(listOf("now", "later"), runs)
    }
}
