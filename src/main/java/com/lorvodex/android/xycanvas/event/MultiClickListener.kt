/*
 * Counts taps and runs the action when the count reaches requiredClicks, each tap coming within
 * interval ms of the previous one.
 */
package com.lorvodex.android.xycanvas.event

import android.os.SystemClock
import android.view.View

class MultiClickListener(
    private val requiredClicks: Int, private val interval: Long = 1000L, private val action: () -> Unit
) : View.OnClickListener {

    private var clickCount = 0
    private var lastClickTime = 0L

    override fun onClick(v: View?) {
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastClickTime > interval) {
            clickCount = 0
        }
        clickCount += 1
        lastClickTime = currentTime
        // With requiredClicks 2, taps at 0 and 800 ms fire; a tap at 2000 ms restarts at count 1.
        if (clickCount == requiredClicks) {
            action.invoke()
            clickCount = 0
        }
    }
}
