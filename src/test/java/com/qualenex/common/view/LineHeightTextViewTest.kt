/*
 * Checks that text given through layout attributes gets the custom line height as a span over that
 * text.
 */
package com.qualenex.common.view

import android.text.Spanned
import android.text.style.LineHeightSpan
import com.qualenex.common.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LineHeightTextViewTest {

    /** Text given in the layout gets the layout's custom line height. */
    @Test
    fun layoutTextGetsTheCustomLineHeight() {
        // Builds the attributes a layout would pass: the text "hello" and a custom line height of
        // 40 pixels.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.text, "hello")
            .addAttribute(R.attr.customLineHeight, "40px")
            .build()
        val view = LineHeightTextView(RuntimeEnvironment.getApplication(), attrs)

        val text = view.text as Spanned
        // Exactly one line height span covers the text; no span or a duplicate both fail.
        assertEquals(1, text.getSpans(0, text.length, LineHeightSpan::class.java).size)
    }
}
