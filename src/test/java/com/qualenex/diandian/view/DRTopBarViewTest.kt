/*
 * Checks that an animated hide of DRTopBarView is cancelled by a show that arrives before the fade
 * ends. The bar is first put in a visible state without animation. A callback then records
 * visibility changes, and a hide followed at once by a show must leave the bar fully visible with
 * no change reported.
 */
package com.qualenex.diandian.view

import android.app.Activity
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DRTopBarViewTest {

    @Test
    fun aShowAskedWhileTheBarFadesOutKeepsItShown() {
        val activity = Robolectric.setupActivity(Activity::class.java)
        val bar = DRTopBarView(activity)
        activity.setContentView(bar)
        // Hiding and then showing without animation puts the bar in a known visible state before
        // the callback is attached, so these set-up changes are not recorded.
        bar.setProgressVisible(false, animate = false)
        bar.setProgressVisible(true, animate = false)
        val changes = mutableListOf<Boolean>()
        bar.setOnVisibilityChangedCallback { changes.add(it) }

        // The cards scroll away, then back into view before the 200 ms fade-out ends.
        bar.setProgressVisible(false)
        bar.setProgressVisible(true)
        // A second of main-looper time lets any animation still pending run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(1f, bar.alpha, 0.01f)
        // No change is reported: the bar never finished hiding, so it never became visible again
        // either.
        assertEquals(emptyList<Boolean>(), changes)
    }
}
