/*
 * Forces Build.VERSION.SDK_INT to R (API 30) by reflection. It then lays out a BlurLayout inside a
 * 10 by 10 parent, draws the parent to a bitmap, and checks that the fallback drawable's draw was
 * called.
 */
package com.lorvodex.dots.component.widget.blur

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class BlurLayoutTest {

    /** Below API 31 there is no RenderNode blur, so drawing the layout paints its fallback. */
    @Test
    fun theFallbackBackgroundIsPaintedBelowApi31() {
        // The real value is saved first so the finally block can restore it; without that, later
        // tests in the same process would keep seeing API 30.
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
        try {
            val context = RuntimeEnvironment.getApplication()
            var painted = false
            val blurLayout = BlurLayout(context)
            // Overriding draw records that the call happened, without depending on any pixel
            // output.
            blurLayout.setFallbackBackground(object : ColorDrawable(Color.GRAY) {
                override fun draw(canvas: Canvas) {
                    painted = true
                }
            })
            val parent = FrameLayout(context)
            parent.addView(blurLayout, FrameLayout.LayoutParams(10, 10))
            val spec = MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY)
            // Measuring and laying out give the child its 10 by 10 bounds before the draw pass.
            parent.measure(spec, spec)
            parent.layout(0, 0, 10, 10)

            parent.draw(Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)))

            assertTrue(painted)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
