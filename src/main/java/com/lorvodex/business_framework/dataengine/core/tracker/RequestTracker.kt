/*
 * Records timestamps for the stages of one request, identified by requestId. Callers pass each
 * time in through the mark methods and read the plain fields afterwards.
 */
package com.lorvodex.business_framework.dataengine.core.tracker

class RequestTracker {

    /**
     * 请求Id
     */
    var requestId = ""

    /**
     * 请求各阶段的时间戳
     */
    var connectStart = 0L
    var connectEnd = 0L
    var requestStart = 0L
    var responseStart = 0L
    var responseEnd = 0L
    var requestEnd = 0L

    /**
     * 请求耗时
     */
    var totalTime = 0L

    /**
     * Stage marks RequestDataEngine sets; markRequestEnd also sets totalTime from requestStart.
     */
    var serviceError = 0L
    var mergeEnd = 0L
    var postProcessEnd = 0L
    var operatorsEnd = 0L

    fun markRequestStart(time: Long) { requestStart = time }
    /**
     * Sets responseEnd. responseStart, connectStart and connectEnd have no mark method and change
     * only through direct assignment.
     */
    fun markResponseReceived(time: Long) { responseEnd = time }
    fun markServiceError(time: Long) { serviceError = time }
    fun markMergeEnd(time: Long) { mergeEnd = time }
    fun markPostProcessEnd(time: Long) { postProcessEnd = time }
    fun markOperatorsEnd(time: Long) { operatorsEnd = time }
    fun markRequestEnd(time: Long) {
        requestEnd = time
        // Example: requestStart 1000 and end 1250 give 250. If markRequestStart was never called,
        // requestStart is still 0, so totalTime equals the end time itself.
        totalTime = requestEnd - requestStart
    }
}
