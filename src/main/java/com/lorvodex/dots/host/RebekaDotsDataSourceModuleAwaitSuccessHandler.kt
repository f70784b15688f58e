/*
 * Turns an Any-typed success callback into a coroutine resume; the isActive check skips a second
 * resume after completion or cancellation.
 */
package com.lorvodex.dots.host

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 订阅成功时，若协程仍处于活跃状态，则用结果恢复 CancellableContinuation。
 */
private class RebekaDotsDataSourceModuleAwaitSuccessHandler(private val continuation: CancellableContinuation<Any>) :
    (Any) -> Unit {
    override fun invoke(it: Any) {
        if (continuation.isActive) {
            continuation.resume(it)
        }
    }
}
