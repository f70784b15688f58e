/*
 * Wraps a monotonic clock that wall-clock changes do not affect, suited to measuring durations.
 */
package com.lorvodex.net.utils

import android.os.SystemClock

object TrackerTimeUtil {
    /**
     * 返回自设备启动以来该时刻的毫秒数，包括设备处于休眠状态的时间
     */
    fun elapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

}
