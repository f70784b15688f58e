/*
 * Parses a decimal Long and returns 0 for text that is not a valid Long, such as "12a", "" or an
 * overflowing value.
 */
package com.lorvodex.abtest.util

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed

object ParseUtil {

    @TryCatchReviewed
    fun parseLongSafely(value: String): Long {
        val result = PatchProxy.proxy1Para(value, this, ParseUtil::class.java, 45466)
        if (result.isSupported) return result.result as Long
        return try {
            value.toLong()
        } catch (e: NumberFormatException) {
            return 0L
        }
    }

}
