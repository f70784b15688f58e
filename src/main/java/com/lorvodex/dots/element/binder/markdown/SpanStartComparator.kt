package com.lorvodex.dots.element.binder.markdown

import android.text.SpannableStringBuilder
import com.lorvodex.redview.textspan.SubscriptImageSpan

/**
 * Orders image spans by their start position in [ssb], last first.
 */
class SpanStartComparator<T>(
    private val ssb: SpannableStringBuilder
) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        @Suppress("UNCHECKED_CAST")
        val image2 = o2 as SubscriptImageSpan
        @Suppress("UNCHECKED_CAST")
        val image1 = o1 as SubscriptImageSpan
        val start1 = ssb.getSpanStart(image2)
        val start2 = ssb.getSpanStart(image1)
        return compareValues(start1, start2)
    }
}
