/*
 * Formats a millisecond timestamp as Chinese display text relative to the current time. It checks
 * same day, yesterday, same week and same year in that order and falls back to a full date,
 * comparing Calendar fields in the default time zone.
 */
package com.lorvodex.dots.util

import java.util.Calendar
import java.util.Locale

/**
 * 时间戳格式化工具类
 * 根据时间戳格式化显示文案
 */
object DotsTimestampFormatter {

    /**
     * Indexed by DAY_OF_WEEK minus one, since Calendar numbers Sunday as 1 and Saturday as 7.
     */
    private val WEEKDAY_NAMES = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    /**
     * 根据时间戳格式化显示文案
     * - 当天：HH:mm
     * - 昨天：昨天 HH:mm
     * - 同一周内：周[几] HH:mm（周日~周六）
     * - 当年（不在同一周）：M月d日 HH:mm
     * - 一年外：yyyy年M月d日 HH:mm
     *
     * @param timestamp 毫秒时间戳
     * @return 格式化后的时间文案
     */
    fun formatTimestamp(timestamp: Long): String {
        val calendar = Calendar.getInstance().apply { timeInMillis = timestamp }
        val now = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        // Zero-padded 24-hour time, e.g. 9:05 becomes "09:05".
        val timeStr = String.format(Locale.getDefault(), "%02d:%02d", hour, minute)

        return when {
            isSameDay(calendar, now) -> timeStr

            // Checked before the week case, so yesterday shows as 昨天 even within the current week.
            isYesterday(calendar, now) -> "昨天 $timeStr"

            isSameWeek(calendar, now) -> "${WEEKDAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1]} $timeStr"

            // MONTH is zero-based, so March 5 reads 3月5日.
            isSameYear(calendar, now) -> "${calendar.get(Calendar.MONTH) + 1}月${calendar.get(Calendar.DAY_OF_MONTH)}日 $timeStr"

            else -> "${calendar.get(Calendar.YEAR)}年${calendar.get(Calendar.MONTH) + 1}月${calendar.get(Calendar.DAY_OF_MONTH)}日 $timeStr"
        }
    }

    private fun isSameDay(calendar: Calendar, now: Calendar): Boolean {
        return calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }

    private fun isSameWeek(calendar: Calendar, now: Calendar): Boolean {
        return calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                calendar.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR)
    }

    private fun isYesterday(calendar: Calendar, now: Calendar): Boolean {
        // Stepping a copy of now back one day handles month and year rollover, e.g. now January 1
        // gives December 31 of the previous year.
        val yesterday = Calendar.getInstance().apply { 
            timeInMillis = now.timeInMillis
            add(Calendar.DAY_OF_YEAR, -1)
        }
        return isSameDay(calendar, yesterday)
    }

    private fun isSameYear(calendar: Calendar, now: Calendar): Boolean {
        return calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
    }
}
