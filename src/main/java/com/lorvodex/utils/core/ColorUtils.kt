/*
 * Parses a color string to an ARGB int and returns the given default on empty or unparsable input.
 */
package com.lorvodex.utils.core

import android.graphics.Color
import android.text.TextUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

object ColorUtils {

    fun parseColor(color: String, defaultColor: Int): Int {
        val res = PatchProxy.proxy2Para(color, defaultColor, this, ColorUtils::class.java, 35287)
        if (res.isSupported) {
            return res.result as Int
        }
        if (TextUtils.isEmpty(color)) {
            return defaultColor
        }
        // A bare hex value such as "ff0000" becomes "#ff0000" before it goes to Color.parseColor.
        val formatColor = if (color.startsWith("#")) {
            color
        } else {
            "#$color"
        }

        // A parse failure is logged with the original string, not the prefixed one.
        return try {
            Color.parseColor(formatColor)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("ColorUtils", "Failed to parse color: $color", e)
            defaultColor
        }
    }

}
