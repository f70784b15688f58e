/*
 * Rounds a double to one decimal place half-up, returning 0.0 and logging when BigDecimal cannot
 * represent it.
 */
package com.lorvodex.net.utils

import java.math.BigDecimal

object NumberFormatUtils {

    /**
     * Double类型一位小数
     */
    fun to1DecimalPlaces(value: Double): Double {
        try {
            // BigDecimal(double) keeps the exact binary value, so 0.25 rounds to 0.3 but 0.15,
            // stored as 0.1499…, rounds to 0.1. NaN or infinity throws and yields 0.0.
            return BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()
        } catch (ex: Exception) {
            XYNTLogger.logNqe("to1DecimalPlaces error:$ex")
            return 0.0
        }
    }

}
