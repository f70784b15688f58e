/*
 * Defines three image span alignments and parses them from lowercase style strings, falling back
 * to center for anything else.
 */
package com.lorvodex.android.xycanvas.data

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

enum class ImageSpanAlign {
    BASELINE,
    CENTER,
    BOTTOM, ;

    companion object {
        private const val STYLE_BASELINE = "baseline"

        private const val STYLE_CENTER = "center"
        private const val STYLE_BOTTOM = "bottom"

        /**
         * Matching is exact and case-sensitive. A PatchProxy result is returned first when it
         * reports isSupported.
         */
        internal fun from(style: String): ImageSpanAlign {
            val result: PatchProxyResult =
                PatchProxy.proxy1Para(style, this, ImageSpanAlign.Companion::class.java, 59296)
            if (result.isSupported) {
                return result.result as ImageSpanAlign
            }
            when (style) {
                STYLE_BASELINE -> return BASELINE
                STYLE_CENTER -> return CENTER
                STYLE_BOTTOM -> return BOTTOM
            }

            // Any unmatched value, such as "top" or "Bottom", falls through to CENTER rather than
            // failing.
            return CENTER
        }
    }
}
