/*
 * Maps a font style string to a font asset path, with AUTO as the fallback that has an empty path.
 */
package com.lorvodex.android.xycanvas.data

import com.lorvodex.robust.PatchProxy

enum class FontFamily(val style: String, val fontPath: String) {
    AUTO("auto", ""),
    NUMBER("number", "fonts/REDNumber-Medium.ttf"),
    NUMBER_BOLD("number_bold", "fonts/REDNumber-Bold.otf"),
    RED_NUMBER("red_number", "fonts/REDNumber-Medium.ttf");

    companion object {
        internal fun from(font: String): FontFamily {
            // PatchProxy is asked first, and when it reports the call as supported its result is
            // returned and the lookup below is skipped.
            val patchProxyResult = PatchProxy.proxy1Para(font, this, Companion::class.java, 59124)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as FontFamily
            }
            // The match is exact and case-sensitive. "number_bold" gives NUMBER_BOLD, while
            // "Number" or an empty string gives AUTO.
            return values().firstOrNull { it.style == font } ?: AUTO
        }
    }
}
