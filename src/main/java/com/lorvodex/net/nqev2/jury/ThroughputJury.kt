/*
 * Converts a long measurement to a score by linear interpolation over
 * NQEJuryParamConfig.rttRanges. Unlike LongRangeJury the mapping is direct, so a larger input
 * within a range gives a higher score; inputs at or above the configured throughput maximum score
 * 100.0 outright, and inputs in no range score 0.0.
 */
package com.lorvodex.net.nqev2.jury

import com.lorvodex.net.nqev2.NQEJuryParamConfig
import com.lorvodex.net.nqev2.NQEManager
import com.lorvodex.net.utils.XYNTLogger
import java.math.BigDecimal
import java.math.RoundingMode

internal class ThroughputJury : IJury<Long, Double> {

    fun scoreFor(t: Long): Double {
        if (t >= NQEManager.getConfigHelper().getThroughputConfig().max) return 100.0

        NQEJuryParamConfig.rttRanges.entries.forEach { entry ->
            if (entry.value.contains(t)) {
                val total: Long = entry.value.max - entry.value.min
                val remain = (t - entry.value.min)
                // Example: value range 0..1000, score range 0..50 and t = 400 give partition 0.4
                // and 50 * 0.4 + 0 = 20.0.
                val partition = remain * 1.0 / total
                val totalPoint = (entry.key.max - entry.key.min)
                val remainPoint = totalPoint * partition + entry.key.min

                return try {
                    BigDecimal(remainPoint).setScale(1, RoundingMode.HALF_UP).toDouble()
                } catch (e: Exception) {
                    XYNTLogger.logNqe("ThroughputJury.mark error:$e")
                    0.0
                }
            }
        }
        return 0.0
    }
}
