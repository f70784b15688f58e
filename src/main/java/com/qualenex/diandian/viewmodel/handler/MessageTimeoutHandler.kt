package com.qualenex.diandian.viewmodel.handler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 消息超时检测器
 */
class MessageTimeoutHandler(
    private val scope: CoroutineScope,
    private val timeoutMillis: Long,
    private val onTimeout: () -> Unit,
) {
    private var lastResetTime = 0L
    private var stopped = false

    /**
     *  重置超时：等待超时时长后，若期间未再重置则触发超时回调
     */
    suspend fun resetTimeout() {
        lastResetTime = System.currentTimeMillis()
        stopped = false
        delay(timeoutMillis)
        // Fires only if no reset or stop happened during the last timeoutMillis, checked after waiting.
        if (!stopped && System.currentTimeMillis() - lastResetTime >= timeoutMillis) {
            onTimeout()
        }
    }

    /**
     * 停止超时检测：正在等待的超时不再触发
     */
    fun stop() {
        stopped = true
    }
}
