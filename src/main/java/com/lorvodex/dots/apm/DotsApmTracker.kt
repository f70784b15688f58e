/*
 * trackApiStatus takes a path, status, duration, message identifiers and extra params, yet its
 * body does nothing with any of them.
 */
package com.lorvodex.dots.apm

object DotsApmTracker {

    fun trackApiStatus(
        path: String,
        status: DotsAPIStatus,
        duration: Long,
        source: String,
        sessionId: String,
        messageId: String,
        aiMessageId: String,
        failureReason: String,
        params: Map<String, Any>?
    ) {
        // 当前为空实现，不做上报
    }
}
