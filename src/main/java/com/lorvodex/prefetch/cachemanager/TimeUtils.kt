/*
 * Converts time values to Date: GMT date strings, bare second counts or nullable millisecond
 * counts, giving null for anything unusable.
 */
package com.lorvodex.prefetch.cachemanager

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtils {

    fun parseDate(time: String): Date? {
        // 不含 GMT 时按秒级时间戳解析
        if (time.indexOf("GMT") < 0) {
            // A non-numeric string, or one too large for Long, ends here as null; "60" becomes
            // Date(60000).
            return try {
                val lMillis: Long = time.toLong()
                Date(lMillis * 1000)
            } catch (e: Exception) {
                null
            }
        }
        // The US locale keeps day and month names English whatever the device locale; trim drops
        // leading and trailing spaces and control chars first.
        val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        try {
            return sdf.parse(time.trim { it <= ' ' })
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return null
    }

    fun fromMillis(timeInMills: Long?): Date? {
        if (null == timeInMills) {
            return null
        }
        return try {
            Date(timeInMills)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
