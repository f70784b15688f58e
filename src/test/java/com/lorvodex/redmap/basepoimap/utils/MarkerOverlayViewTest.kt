/*
 * Sets one red 10 by 10 region labelled "A" on the overlay and draws it onto a 20 by 20 bitmap
 * canvas. There is no assertion, so the test passes whenever drawing regions with text throws
 * nothing.
 */
package com.lorvodex.redmap.basepoimap.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MarkerOverlayViewTest {
    @Test
    fun drawsRegionsWithText() {
        val view = MarkerOverlayView(RuntimeEnvironment.getApplication())
        view.setRegions(listOf(MarkerOverlayView.OverlayRegion().apply {
            bounds = RectF(0f, 0f, 10f, 10f)
            color = Color.RED
            text = "A"
        }))
        view.draw(Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)))
    }
}
