/*
 * Carries the mutable state of one stream request, keyed by uuid: counters, timestamps,
 * identifiers and error details that callers fill in and update.
 */
package com.lorvodex.dots.apm

import android.os.SystemClock

/**
 * 流式请求上下文
 */
class DotsStreamContext(val uuid: String, val startTime: Long) {
    var tokenIndex: Int = -1
    /**
     * renderTime begins equal to startTime. elapsedTime subtracts startTime from
     * SystemClock.elapsedRealtime, so startTime must come from that same clock.
     */
    var renderTime: Long = startTime
    var segmentIndex: Int = -1
    var position: Int = 0
    var lastDuration: Long = 0
    var lastTokenTime: Long = -1
    var isInterrupted: Boolean = false
    var finishTime: Long = -1
    var sequenceNumber: Int = -1
    var path: String = ""
    var messageId: String = ""
    var errorCode: Int = 0
    var aiMessageId: String = ""
    var sessionId: String = ""
    var source: String = ""
    var failureReason: String = ""
    var errorMessage: String? = null
    var requestId: String = ""

    // 从 startTime 起经过的时间
    val elapsedTime: Long
        get() = SystemClock.elapsedRealtime() - startTime
}
