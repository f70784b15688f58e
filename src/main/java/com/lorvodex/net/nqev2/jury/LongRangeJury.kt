/*
 * Turns a long measurement into a score by taking the first entry, in map iteration order, whose
 * value range contains it and mapping its position inversely onto the key's score range, so larger
 * inputs give lower scores. Subclasses only supply the map; an unmatched input scores 0.0.
 */
package com.lorvodex.net.nqev2.jury

import com.lorvodex.net.nqev2.entities.LongValueRange
import com.lorvodex.net.utils.XYNTLogger
import java.math.BigDecimal
import java.math.RoundingMode

internal abstract class LongRangeJury : IJury<Long, Double> {

    abstract fun rangeMap(): Map<LongValueRange, LongValueRange>

    fun scoreFor(t: Long): Double {
        rangeMap().entries.forEach { entry ->
            if (entry.value.contains(t)) {
                val total = entry.value.max - entry.value.min
                val remain = (total - (t - entry.value.min))
                val partition = remain * 1.0 / total
                val totalPoint = (entry.key.max - entry.key.min)
                // Example: value range 0..100, score range 60..100 and t = 25 give remain 75,
                // partition 0.75 and 40 * 0.75 + 60 = 90.0.
                val remainPoint = totalPoint * partition + entry.key.min

                return try {
                    BigDecimal(remainPoint).setScale(1, RoundingMode.HALF_UP).toDouble()
                } catch (e: Exception) {
                    XYNTLogger.logNqe("HTTPRttJury.mark error:$e")
                    0.0
                }
            }
        }
        return 0.0
    }
}
