package com.qualenex.loading

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoadingViewTest {

    /** An "init" update during a switch shows the old layer alone, also after the switch's time has passed. */
    @Test
    fun anInitUpdateDuringASwitchKeepsTheOldLayerShown() {
        // Frames then come only as the clock moves, so the switch is still running after 100 ms.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = LoadingView(activity)
        activity.setContentView(view)
        view.update(LoadingData(content = "Thinking"))
        view.update(LoadingData(content = "Reading the menu", action = "研究"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        view.update(LoadingData(content = "Thinking"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(1f, view.binding.oldContent.alpha)
        assertEquals(0f, view.binding.newContent.alpha)
    }
}
