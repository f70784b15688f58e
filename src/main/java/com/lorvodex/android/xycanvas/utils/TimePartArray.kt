/*
 * Computes per-unit amounts for the non-text parts of a countdown, largest unit first, and joins
 * all parts into a display string, so setCountdown should run before toTimeString.
 */
package com.lorvodex.android.xycanvas.utils

import kotlin.math.min

/**
 * 时间各个部分数组
 */
data class TimePartArray(val formatStr: String, val parts: List<TimePart>) {


    /**
     * 更新剩余时间
     */
    fun setCountdown(countdown: Long): TimePartArray {
        var tempTime = countdown / 1000
        // Result of the previous part, handed to the next one
        var lastPart: TimePart? = null
        // Largest unit first, so each unit takes its share before the remainder passes down: 3725
        // s gives hours 1, minutes 2, seconds 5.
        parts.sortedByDescending { it.type.pro }.filter { it.type != TimePartType.TEXT }
                .forEach { part ->
                    lastPart = part.tryReadFromCache(lastPart) {
                        val v = (tempTime / part.type.factor).toInt()
                        if (part.type.factor > 1) {
                            tempTime %= part.type.factor
                        }
                        return@tryReadFromCache v
                    }

                }

        return this
    }

    fun toTimeString(): String {
        return parts.joinToString("") {
            when (it.type) {
                TimePartType.TEXT -> it.name
                else -> if (it.name.length > 1)
                    // Pads to the name's length, capped at 20: name "hh" with value 5 gives "05".
                    String.format("%0${min(20, it.name.length)}d", it.value)
                else String.format("%d", it.value)
            }
        }

    }


}
