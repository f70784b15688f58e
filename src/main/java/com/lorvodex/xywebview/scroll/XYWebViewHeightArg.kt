/*
 * Immutable value pair of a content height and the holder's own height.
 */
package com.lorvodex.xywebview.scroll

import androidx.annotation.Keep

@Keep
data class XYWebViewHeightArg(
        val contentHeight: Int,
        val selfHeight: Int
)
