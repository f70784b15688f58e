package com.lorvodex.business_framework.dataengine.core.tracker

/**
 * Stage timestamps and totalTime stay 0 until a caller sets them.
 */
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

}
