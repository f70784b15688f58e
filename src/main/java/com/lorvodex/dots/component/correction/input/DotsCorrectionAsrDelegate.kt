package com.lorvodex.dots.component.correction.input

import android.view.View

// ASR 能力的接入接口，由宿主实现。
interface DotsCorrectionAsrDelegate {
    /**
     * Long-press on the ASR button. Returns whether the gesture was handled.
     */
    fun onAsrLongPress(view: View): Boolean

    /** Release-touch on the ASR button. */
    fun onAsrReleased(view: View)

    /** Called when ASR is cancelled. */
    fun onAsrCancel()
}
