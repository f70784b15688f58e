/*
 * Checks that ThreadStrategy reports the warning water level once the thread count it reads from
 * MemSummary rises to 460 while profiling is switched on.
 */
package com.lorvodex.scalpel.memory.strategy

import com.lorvodex.scalpel.WaterLevel
import com.lorvodex.scalpel.XYScalpel
import com.lorvodex.scalpel.memory.MemSummary
import com.lorvodex.scalpel.memory.MemoryConfig
import com.lorvodex.scalpel.memory.MemoryPlugin
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThreadStrategyTest {
    @Test
    fun aThreadCountOverTheWarningLevelIsReported() {
        // The strategy is built through reflection on its declared constructor that takes a
        // MemoryPlugin.
        val strategy = ThreadStrategy::class.java.getDeclaredConstructor(MemoryPlugin::class.java)
            .newInstance(MemoryPlugin(MemoryConfig()))
        XYScalpel.isProfiling = true
        MemSummary.procStatus.totalThreadCount = 100
        // A first reading at 100 threads runs before the count jumps; the result of this call is
        // ignored.
        strategy.getWaterLevel()
        MemSummary.procStatus.totalThreadCount = 460
        try {
            assertEquals(WaterLevel.WATER_LEVEL_WARNING, strategy.getWaterLevel())
        } finally {
            // isProfiling is a shared static flag, so it is turned off again even when the
            // assertion fails.
            XYScalpel.isProfiling = false
        }
    }
}
