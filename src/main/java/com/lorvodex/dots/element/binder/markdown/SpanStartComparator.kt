/*
 * Sorts SubscriptImageSpan objects by their start offset in ssb, from the highest to the lowest.
 */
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
        val secondImage = o2 as SubscriptImageSpan
        @Suppress("UNCHECKED_CAST")
        val firstImage = o1 as SubscriptImageSpan
        val secondStart = ssb.getSpanStart(secondImage)
        val firstStart = ssb.getSpanStart(firstImage)
        // Reversed arguments give descending order: with starts 2 and 7, the span at 7 sorts
        // first; a span not attached to ssb reports -1 and sorts last.
        return compareValues(secondStart, firstStart)
    }
}
