/*
 * Checks that setting the font weight to normal after bold clears the bold style, so the typeface
 * style reads as normal again.
 */
package com.lorvodex.xymap.rn_components.view

import android.graphics.Typeface
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RCTStrokeTextViewManagerTest {

    @Test
    fun normalWeightAfterBoldMakesTheTextNormalAgain() {
        val view = MultiLineStrokeTextView(RuntimeEnvironment.getApplication())
        val manager = RCTStrokeTextViewManager()
        // Bold is set first, so the normal call must replace the style rather than keep it.
        manager.setFontWeight(view, "bold")
        manager.setFontWeight(view, "normal")
        assertEquals(Typeface.NORMAL, view.typeface.style)
    }
}
