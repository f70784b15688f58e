/*
 * Turns epoch-millisecond timestamps into display strings by comparing them with the current time.
 * Private calendar helpers decide whether a stamp falls today, yesterday or this year, using the
 * device default time zone. Shared SimpleDateFormat instances then produce the output. The
 * timezone overload changes those shared formatters in place and then reuses the main formatter.
 */
package com.qualenex.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtils {

    /**
     * Equals 86,400,000 ms and ignores daylight-saving shifts.
     */
    private const val MILLIS_IN_DAY = 24 * 60 * 60 * 1000L

    private val currentLocale = Locale.getDefault()

    private val timeFormat = SimpleDateFormat("HH:mm", currentLocale) //时分

    private val dateTimeFormat = SimpleDateFormat("M月d日 HH:mm", currentLocale) //月日 时分

    private val dateFormat = SimpleDateFormat("MM/dd", currentLocale) //月 日

    private val standardDateFormat = SimpleDateFormat("MM-dd", currentLocale)

    private val yearDateTimeFormat = SimpleDateFormat("yyyy年M月d日 HH:mm", currentLocale) //年 月日 时分

    private val yearMonthTimeFormat = SimpleDateFormat("yyyy/MM/dd", currentLocale) //年 月 日

    private val standardYearMonthTimeFormat = SimpleDateFormat("yyyy-MM-dd", currentLocale)

    /**
     * Uses a fixed Chinese locale, so weekday names appear in Chinese whatever the device locale
     * is.
     */
    private val weekDayFormat = SimpleDateFormat("EEEE", Locale.CHINESE) //星期


    private fun clearCalendar(calendar: Calendar, vararg fields: Int) {
        for (field in fields) {
            calendar[field] = 0
        }
    }

    private fun isSameDay(date1: Long, date2: Long): Boolean {
        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()
        calendar1.timeInMillis = date1
        calendar2.timeInMillis = date2
        return (calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR]
                && calendar1[Calendar.DAY_OF_YEAR] == calendar2[Calendar.DAY_OF_YEAR])
    }

    private fun isSameYear(date1: Long, date2: Long): Boolean {
        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()
        calendar1.timeInMillis = date1
        calendar2.timeInMillis = date2
        return calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR]
    }

    /**
     * Clearing the time fields gives today's midnight; subtracting a day gives yesterday's
     * midnight. Clearing again changes nothing, and adding a day gives today's midnight, so the
     * half-open range [yesterday 00:00, today 00:00) is tested.
     */
    private fun isYesterday(date: Long): Boolean {
        val calendar = Calendar.getInstance()
        clearCalendar(calendar, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND)
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        val yesterday = calendar.timeInMillis
        clearCalendar(calendar, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND)
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        val today = calendar.timeInMillis
        return yesterday <= date && date < today
    }

    /**
     * bottom sheet 展示观察时间，类似 01/02，月/日
     *
     * @return 日期
     */
    fun bottomSheetObservationTime(timeStamp: Long): String {
        val now = System.currentTimeMillis()
        // Computed but not used in choosing the format.
        val diffDay = (now - timeStamp) / MILLIS_IN_DAY
        return if (isSameYear(now, timeStamp)) {
            dateFormat.format(timeStamp)
        } else {
            yearMonthTimeFormat.format(timeStamp)
        }
    }

    /**
     * Branches are tried in order, so a stamp from three days ago skips "today" and "yesterday"
     * and shows weekday plus HH:mm. A future stamp that is not today has a negative diffTime and
     * also gets the weekday form.
     */
    fun formatTimeStamp(timeStamp: Long): String {
        val now = System.currentTimeMillis()
        val diffTime = now - timeStamp
        val diffDay = (now - timeStamp) / MILLIS_IN_DAY
        
        return when {
            // 今天：显示时分
            isSameDay(now, timeStamp) -> timeFormat.format(timeStamp)
            // 昨天：昨天 + 时分
            isYesterday(timeStamp) -> "昨天 ${timeFormat.format(timeStamp)}"
            // 一周内：周几 + 时分
            diffTime <= 7 * MILLIS_IN_DAY -> "${weekDayFormat.format(timeStamp)} ${timeFormat.format(timeStamp)}"
            // 同一年：月日 + 时分
            isSameYear(now, timeStamp) -> dateTimeFormat.format(timeStamp)
            // 跨年：年月日 + 时分
            else -> yearDateTimeFormat.format(timeStamp)
        }
    }

    /**
     * bottom sheet 展示观察时间，类似02-01
     */
    fun standardBottomSheetObservationTime(timeStamp: Long): String {
        // Uses MM-dd within the current year and yyyy-MM-dd otherwise, the dash forms of
        // bottomSheetObservationTime.
        val now = System.currentTimeMillis()
        return if (isSameYear(now, timeStamp)) {
            standardDateFormat.format(timeStamp)
        } else {
            standardYearMonthTimeFormat.format(timeStamp)
        }
    }

    /**
     * The zone stays set on the shared formatters for every later formatTimeStamp call, while the
     * today, yesterday and same-year tests still use the device default zone.
     */
    fun formatTimeStamp(timeStamp: Long, timeZone: TimeZone): String {
        // Apply the timezone to the formatters used by formatTimeStamp
        timeFormat.timeZone = timeZone
        dateTimeFormat.timeZone = timeZone
        yearDateTimeFormat.timeZone = timeZone
        weekDayFormat.timeZone = timeZone
        
        return formatTimeStamp(timeStamp)
    }

    /**
     * Same result as formatTimeStamp for the date's epoch milliseconds.
     */
    fun formatDate(date: Date): String {
        return formatTimeStamp(date.time)
    }
}
