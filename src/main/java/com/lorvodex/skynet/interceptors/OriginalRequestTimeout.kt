/*
 * okio AsyncTimeout whose timedOut hook runs the given callback once the threshold passes between
 * the caller's enter() and exit(). The callback runs on okio's watchdog thread.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.robust.PatchProxy
import java.util.concurrent.TimeUnit
import okio.AsyncTimeout

/**
 * 用于原始请求的超时
 */
class OriginalRequestTimeout(
    // 超时阈值
    private val threshold: Long,
    timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    // 超时后的回调
    private val timeoutCallback: () -> Unit
) : AsyncTimeout() {
    init {
        // A threshold of 0 means no timeout, so enter() then schedules nothing.
        timeout(threshold, timeUnit)
    }

    override fun timedOut() {
        if (PatchProxy.proxyVoid0Para(this, OriginalRequestTimeout::class.java, 37592)) { return  }
        timeoutCallback.invoke()
    }
}
