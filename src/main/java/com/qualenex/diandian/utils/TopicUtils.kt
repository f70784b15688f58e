/*
 * Sorts a timestamp string in milliseconds into a relative-day label by comparing it with
 * local-midnight boundaries, newest first.
 */
package com.qualenex.diandian.utils

import java.util.Calendar

object TopicUtils {

    fun getRelativeDayLabel(timestamp: String?): String {
        val nowCal = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        val todayStart = nowCal.clone() as Calendar
        val yesterdayStart = (nowCal.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
        // Minus 6, not 7, because today counts as one of the seven days; the same holds for minus
        // 29 below.
        val last7DaysStart = (nowCal.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -6) }
        val last30DaysStart = (nowCal.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -29) }

        // Null or non-numeric input returns "earlier"; future timestamps count as "today".
        val ts = timestamp?.toLongOrNull() ?: return "earlier"

        return when {
            ts >= todayStart.timeInMillis -> "today"
            ts >= yesterdayStart.timeInMillis -> "yesterday"
            ts >= last7DaysStart.timeInMillis -> "last_7_day"
            ts >= last30DaysStart.timeInMillis -> "last_30_day"
            else -> "earlier"
        }
    }
}
