/*
 * Checks that TrackerAppStateCallbacks, with SDK_INT forced to Android N, tell listeners
 * registered on TrackerAppStateManager that a started activity is visible and that its stop means
 * background.
 */
package com.lorvodex.smarttracking.core

import android.app.Activity
import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class TrackerAppStateCallbacksTest {

    @Test
    fun legacyOsReportsForegroundAndBackground() {
        val events = ArrayList<String>()
        val listener = object : OnAppStateChangedListener {
            override fun onAppBackground() { events.add("background") }
            override fun onActivityVisible(activity: Activity) { events.add("visible") }
        }
        // The real SDK_INT is saved so the finally block can restore it for other tests.
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.N)
        TrackerAppStateManager.addListener(listener)
        try {
            // The activity is only built, not created, because the callbacks are called directly.
            val activity = Robolectric.buildActivity(Activity::class.java).get()
            val callbacks = TrackerAppStateCallbacks()
            callbacks.onActivityStarted(activity)
            // One activity started and then stopped gives visible, then background.
            callbacks.onActivityStopped(activity)
            assertEquals(listOf("visible", "background"), events)
        } finally {
            TrackerAppStateManager.removeListener(listener)
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
