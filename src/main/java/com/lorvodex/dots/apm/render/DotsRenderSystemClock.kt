/*
 * Implements DotsRenderClock with SystemClock.elapsedRealtime, which counts milliseconds since
 * boot, includes deep sleep and ignores wall-clock changes.
 */
package com.lorvodex.dots.apm.render

import android.os.SystemClock

object DotsRenderSystemClock : DotsRenderClock {
    override fun nowMillis(): Long = SystemClock.elapsedRealtime()
}
