/*
 * Checks that TailGradientUtils.addTailGradient puts a single TailGradientSpan on the text the
 * TextView holds after the call, when the view was given a plain String. The view is measured and
 * laid out at 1080 pixels wide before the call. NATIVE graphics mode is used, so text is measured
 * by the platform's own graphics code.
 */
package com.qualenex.diandian.viewholder.render

import android.text.Spannable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TailGradientUtilsTest {

    /** Text set the plain way is not the view's own spannable: the fade must land on the text the view draws. */
    @Test
    fun theFadeLandsOnTheTextOfAViewHoldingPlainText() {
        val view = TextView(RuntimeEnvironment.getApplication())
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.text = "hello world"
        // An exact width and a height of at most 200 pixels; the short text fits on one line.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1080, view.measuredHeight)

        TailGradientUtils.addTailGradient(view, chars = 3)

        // The text is read back from the view after the call, and the cast fails the test unless
        // it is now Spannable.
        val drawn = view.text as Spannable
        // Exactly one span, so the fade is added once and only to this text.
        assertEquals(1, drawn.getSpans(0, drawn.length, TailGradientUtils.TailGradientSpan::class.java).size)
    }
}
