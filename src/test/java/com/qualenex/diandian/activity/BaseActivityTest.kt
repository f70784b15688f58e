package com.qualenex.diandian.activity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    class PlainScreen : BaseActivity()

    /** A screen on BaseActivity starts with the font scale pinned to 1 and no swipe-back unless it opts in. */
    @Test
    fun screenStartsWithFontScaleOneAndNoSwipeBack() {
        val screen = Robolectric.buildActivity(PlainScreen::class.java).setup().get()

        assertEquals(1.0f, screen.resources.configuration.fontScale)
        assertNull(screen.swipeBackHelper)
    }
}
