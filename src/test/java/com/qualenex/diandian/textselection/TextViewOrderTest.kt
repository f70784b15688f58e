/*
 * Tests two parts of the text-selection code. TopThenLeftComparator, wrapped around TopComparator,
 * sorts TextViewInfo entries by their bounding rectangles. A TextView that is laid out but holds
 * no text reports the whole view height as its text top and bottom.
 */
package com.qualenex.diandian.textselection

import android.app.Activity
import android.graphics.RectF
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextViewOrderTest {
    private val activity = Robolectric.setupActivity(Activity::class.java)

    /**
     * Each info gets a 10 by 10 rectangle whose corner is at the given point; the other
     * constructor arguments are fixed, so only position and index differ between entries.
     */
    private fun info(left: Float, top: Float, index: Int) =
        TextViewInfo(TextView(activity), RectF(left, top, left + 10f, top + 10f), 0f, null, null, index, mutableListOf())

    @Test
    fun textViewsAreReadTopFirstThenLeftToRight() {
        val views = listOf(info(50f, 20f, 0), info(0f, 20f, 1), info(90f, 0f, 2))
        // Each info is paired with its index so the order can be read back. The info at top 0
        // comes first, then the two at top 20 ordered by left, 0 before 50, which gives 2, 1, 0.
        val sorted = views.map { it to it.index }.sortedWith(TopThenLeftComparator(TopComparator()))
        assertEquals(listOf(2, 1, 0), sorted.map { it.second })
    }

    @Test
    fun beforeLayoutTheTextSpansTheWholeView() {
        val info = info(0f, 0f, 0)
        // The view gets a 40-pixel-high frame but no text, so its bounds come from the view alone.
        info.textView.layout(0, 0, 100, 40)
        assertEquals(0f, info.getTextTop(), 0f)
        assertEquals(40f, info.getTextBottom(), 0f)
    }
}
