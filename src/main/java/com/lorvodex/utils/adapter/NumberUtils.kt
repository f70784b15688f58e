/*
 * Parses decimal strings to Int or Long. Empty or malformed input falls back to a caller default,
 * and malformed input is also logged through XHSLog.
 */
package com.lorvodex.utils.adapter

import android.text.TextUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog

object NumberUtils {
    @JvmStatic
    @TryCatchReviewed
    fun parseIntOrDefault(str: String, default: Int): Int {
        // Empty text returns the default without logging.
        if (TextUtils.isEmpty(str)) {
            return default;
        }
        return try {
            // Accepts only an optional sign and decimal digits; text out of range, such as
            // 2147483648, or text with spaces throws NumberFormatException and so returns the
            // default.
            Integer.valueOf(str)
        } catch (e: NumberFormatException) {
            val message = "Failed to parse int: $str"
            XHSLog.errorAppLogWithThrowable("AdapterNumberUtils", message, e)
            default
        }
    }

    @JvmStatic
    @TryCatchReviewed
    fun parseLongOrDefault(str: String, default: Long): Long {
        if (TextUtils.isEmpty(str)) {
            return default
        }
        return try {
            java.lang.Long.valueOf(str)
        } catch (exception: NumberFormatException) {
            val message = "Failed to parse long: $str"
            XHSLog.errorAppLogWithThrowable("AdapterNumberUtils", message, exception)
            default
        }
    }
}
