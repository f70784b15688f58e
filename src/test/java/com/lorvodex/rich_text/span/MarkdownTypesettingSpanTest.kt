/*
 * Attaches the second paragraph's span, covering 6 to 13, before the first paragraph's span,
 * covering 0 to 6, and then runs applySpans. chooseHeight is then called for the line starting at
 * 6. The test expects spacing above the second paragraph even though its span was attached first,
 * so paragraph order has to come from text positions and not from attach order.
 */
package com.lorvodex.rich_text.span

import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MarkdownTypesettingSpanTest {
    @Test
    fun secondParagraphGetsSpacingWhenItsSpanWasAttachedFirst() {
        val text = SpannableStringBuilder("first\nsecond\n")
        // Both spans get identical arguments, so only their positions in the text tell them apart.
        val second = MarkdownTypesettingSpan(0, 12, IntArray(0), 0, 0)
        val first = MarkdownTypesettingSpan(0, 12, IntArray(0), 0, 0)
        text.setSpan(second, 6, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(first, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        MarkdownTypesettingSpan.applySpans(text, TextView(RuntimeEnvironment.getApplication()))
        val fm = Paint.FontMetricsInt().apply { ascent = -20; descent = 5 }
        second.chooseHeight(text, 6, 13, 6, 0, fm)
        // the default spacing of 12 raises the ascent from -20 to -32
        assertEquals(-32, fm.ascent)
    }
}
