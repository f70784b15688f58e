/*
 * Starts SafeModeManager twice in one process, with a stored crash count of two and a strategy
 * that records which level runs. The first start, with the fourth saveConfigs flag set, must run
 * nothing. The second start, with that flag cleared, must run the low strategy once and then the
 * trailing callback.
 */
package com.qualenex.safemode

import com.qualenex.safemode.counter.CrashCounter
import com.qualenex.safemode.strategy.ISafeModeStrategy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SafeModeManagerTest {

    /**
     * Records the level of each call in order; the highest level ignores its reset callback.
     */
    private class RecordingStrategy : ISafeModeStrategy {
        val runs = mutableListOf<String>()
        override fun runLowStrategy() { runs += "low" }
        override fun runMiddleStrategy() { runs += "middle" }
        override fun runHighestStrategy(reset: (clearAll: Boolean) -> Unit) { runs += "highest" }
    }

    /** SafeModeManager is one object per process, so both starts run in one test. */
    @Test
    fun delayedConfigHoldsTheStartThenThresholdCrashesRunTheLowStrategy() {
        val context = RuntimeEnvironment.getApplication()
        val sp = SafeModeSp(context)
        sp.setPrivacyPolicyGranted(true)
        // two earlier runs crashed; the threshold is two
        CrashCounter(context).apply { increment(); increment() }
        val strategy = RecordingStrategy()

        // the saved delay flag keeps init from checking
        sp.saveConfigs(true, false, false, true, 2, 5, 6000L, "", "", "")
        SafeModeManager.init(context, true, true, false, strategy, { _, _ -> true }) {}
        // An empty list here is what lets the single low entry below prove that only the second
        // start acted.
        assertTrue(strategy.runs.isEmpty())

        sp.saveConfigs(true, false, false, false, 2, 5, 6000L, "", "", "")
        var doLastRan = false
        SafeModeManager.init(context, true, true, false, strategy, { _, _ -> true }) { doLastRan = true }

        assertEquals(listOf("low"), strategy.runs)
        assertTrue(doLastRan)
    }
}
