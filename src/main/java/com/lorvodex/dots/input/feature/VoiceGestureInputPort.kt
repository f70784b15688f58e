/*
 * Gesture port whose bind returns a non-null binding, with separate cancel and release calls.
 */
package com.lorvodex.dots.input.feature

import android.view.View

interface VoiceGestureInputPort {
    fun bind(
        view: View,
        target: VoiceGestureTarget,
        callbacks: VoiceGestureCallbacks,
    ): VoiceGestureBinding

    fun cancel()

    fun release()
}
