/*
 * Sorts the device into a coarse level from the per-app memory class and the CPU core count, and
 * caches the first result so later calls skip the system lookup.
 */
package com.qualenex.common.fluency.context

import android.app.ActivityManager
import android.content.Context

object DeviceLevelUtil {

    enum class Level { UNKNOWN, LOW, MID, HIGH }

    @Volatile
    private var cached: Level? = null

    fun level(context: Context): Level {
        cached?.let { return it }
        val computed = compute(context)
        cached = computed
        return computed
    }

    fun name(context: Context): String = level(context).name

    // Classifies the device by per-app memory class (MB) and CPU core count.
    private fun compute(context: Context): Level {
        return try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                ?: return Level.UNKNOWN
            val memoryClass = am.memoryClass
            val cores = Runtime.getRuntime().availableProcessors()
            when {
                // Both limits must hold: 512 MB with 6 cores misses HIGH and lands on MID, while
                // 160 MB with 8 cores is LOW. A missing ActivityManager or any thrown error gives
                // UNKNOWN, which is cached like any other level.
                memoryClass >= 384 && cores >= 8 -> Level.HIGH
                memoryClass >= 192 && cores >= 4 -> Level.MID
                else -> Level.LOW
            }
        } catch (t: Throwable) {
            Level.UNKNOWN
        }
    }
}
