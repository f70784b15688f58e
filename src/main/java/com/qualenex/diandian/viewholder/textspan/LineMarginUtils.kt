package com.qualenex.diandian.viewholder.textspan

import android.text.Layout

object LineMarginUtils {

    /**
     * The leading margin of the paragraph holding [line] (list bullets, quotes), in pixels.
     */
    fun getLineMargin(layout: Layout, line: Int): Float = layout.getParagraphLeft(line).toFloat()
}
