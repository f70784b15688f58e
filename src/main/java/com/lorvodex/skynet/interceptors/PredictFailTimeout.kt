/*
 * Works like OriginalRequestTimeout but has its own PatchProxy hook. init sets the threshold, and
 * timedOut invokes the callback on okio's watchdog thread unless exit() came first.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.robust.PatchProxy
import java.util.concurrent.TimeUnit
import okio.AsyncTimeout

/**
 * 用于处理失败预测的超时
 */
class PredictFailTimeout(
    // 超时阈值
    private val threshold: Long,
    timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    // 超时后的回调
    private val timeoutCallback: () -> Unit
) : AsyncTimeout() {
    init {
        timeout(threshold, timeUnit)
    }

    override fun timedOut() {
        if (PatchProxy.proxyVoid0Para(this, PredictFailTimeout::class.java, 37599)) { return  }
        timeoutCallback.invoke()
    }
}
