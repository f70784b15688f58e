package com.lorvodex.dots.apm.render

/**
 * 请求基本信息。
 */
data class DotsRenderRequestInfo(
    var requestId: String,
    var sessionId: String,
    var inputMessageId: String,
    var routeSource: String,
    var upstreamType: String,
    var payloadType: String,
    var queryHasAttachment: Int,
    var isAioMerge: Int,
    var requestStartTimestampMs: Long,
    var schemaVersion: Int?,
    var metricVersion: Int,
)
