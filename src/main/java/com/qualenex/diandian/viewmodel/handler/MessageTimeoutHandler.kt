package com.qualenex.diandian.viewmodel.handler

import kotlinx.coroutines.delay

/**
 * 消息超时检测器
 */
class MessageTimeoutHandler {
    private var lastResetTime = 0L
    private var timeoutMillis = 0L
    private var onTimeout: () -> Unit = {}

    /**
     *  重置超时：等待超时时长后，若期间未再重置则触发超时回调
     */
    suspend fun resetTimeout() {
        delay(timeoutMillis)
        // Fires only if no reset happened during the last timeoutMillis, checked after waiting.
        if (System.currentTimeMillis() - lastResetTime >= timeoutMillis) {
            onTimeout()
        }
    }
}
