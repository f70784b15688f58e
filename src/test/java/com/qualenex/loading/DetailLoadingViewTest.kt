/*
 * Each test attaches DetailLoadingView to an activity and issues updates or a fallback request
 * while its animations are still pending. It then advances the main looper's clock so that posted
 * steps and animations run, and finally reads alpha and visibility from the binding.
 */
package com.qualenex.loading

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DetailLoadingViewTest {

    /**
     * This is the shared first state; later steps pass a copy with only content changed.
     */
    private val first = LoadingData(content = "Searching", action = "search", detail = LoadingDetail(summary = "notes"))

    @Test
    fun aFallbackShownBeforeTheExpandFrameStaysShown() {
        val activity = Robolectric.setupActivity(Activity::class.java)
        val view = DetailLoadingView(activity)
        activity.setContentView(view)

        view.update(first)
        view.showFallbackLoading()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        // After two seconds the fallback is still fully opaque and the card container is gone, so
        // the expand frame that follows must not undo a fallback requested before it.
        assertEquals(View.VISIBLE, view.binding.loadingFallback.visibility)
        assertEquals(1f, view.binding.loadingFallback.alpha, 0.01f)
        assertEquals(View.GONE, view.binding.cardContainer.visibility)
    }

    @Test
    fun newContentBeforeTheExpandFrameShowsOnlyTheNewContent() {
        val activity = Robolectric.setupActivity(Activity::class.java)
        val view = DetailLoadingView(activity)
        activity.setContentView(view)

        view.update(first)
        // The second update lands before the first update's expand frame, and only the new content
        // layer may end up visible.
        view.update(first.copy(content = "Reading"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals(1f, view.binding.cardContainer.alpha, 0.01f)
        assertEquals(1f, view.binding.contentNew.alpha, 0.01f)
        assertEquals(0f, view.binding.contentOld.alpha, 0.01f)
    }

    @Test
    fun aViewDetachedDuringASwitchShowsTheNewContentWhenBack() {
        val activity = Robolectric.setupActivity(Activity::class.java)
        val root = FrameLayout(activity)
        activity.setContentView(root)
        val view = DetailLoadingView(activity)
        root.addView(view)
        view.update(first)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        // Scrolled off as the switch to new content starts, and back with the same data.
        view.update(first.copy(content = "Reading"))
        // Removing and re-adding the view interrupts the switch; on reattach the new layer, not
        // the old one, must end fully shown.
        root.removeView(view)
        root.addView(view)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(1f, view.binding.contentNew.alpha, 0.01f)
        assertEquals(0f, view.binding.contentOld.alpha, 0.01f)
        assertEquals(1f, view.binding.cardContainer.alpha, 0.01f)
    }
}
