/*
 * Feature contract for voice gestures: check isAvailable, then bind a view to start and stop
 * callbacks.
 */
package com.lorvodex.dots.input.feature

import android.view.View

interface VoiceGestureInputCapability {

    fun isAvailable(): Boolean

    /**
     * The onStop callback defaults to a no-op.
     */
    fun bindVoiceGesture(
        view: View,
        target: VoiceGestureTarget,
        onStart: () -> Unit,
        onStop: () -> Unit = {},
    ): VoiceGestureBinding?
}
