/*
 * Event sent to JS as topAnimationFailed, carrying the numeric reason and a fixed message.
 * Building it also reports the failure to LottieTrackerHelper.c with false, the reason and a load
 * time of -1, along with values read from the manager.
 */
package com.airbnb.android.react.lottie

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

internal class OnAnimationFailEvent(surfaceId: Int, viewId: Int, private val reason: Int, manager: LottieAnimationViewPropertyManager) : Event<OnAnimationFailEvent>(surfaceId, viewId) {
    companion object {}

    /**
     * Reporting happens in the constructor, so every instance created is reported once, whether or
     * not it is dispatched; null manager values are reported as "" or false.
     */
    init {
        LottieTrackerHelper.c(false,
                manager.i() ?: "",
                reason,
                manager.m() ?: false,
                -1L,
                manager.d() ?: false,
                manager.g() ?: false
        )
    }

    override fun getEventData(): WritableMap? = Arguments.createMap().apply {
        putInt("reason", reason)
        putString("message", "animation failed")
    }

    override fun getEventName(): String {
        return "topAnimationFailed"
    }

    /**
     * A constant key of 0 means all failure events for the same view coalesce alike.
     */
    override fun getCoalescingKey(): Short {
        return 0
    }
}
