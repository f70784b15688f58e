/*
 * Lists each outcome that a frame snapshot can record, and pairs every outcome with a display
 * label and an error flag.
 */
package com.lorvodex.dots.debug

/**
 * isError defaults to false, so only entries that pass true explicitly count as failures.
 */
enum class DotsStreamDebugFrameState(
    val displayName: String,
    val isError: Boolean = false,
) {
    RECEIVED("已接收"),
    BUFFERED_WAITING_MESSAGE_ID("等待真实消息 ID"),
    CACHED_OUT_OF_ORDER("乱序缓存"),
    DISPATCHED("已消费"),
    ASYNC_DISPATCHED("异步帧已消费"),
    /**
     * From here down, every entry is a drop or failure outcome and sets isError to true.
     */
    DROPPED_ASYNC_EMPTY_DATA("异步帧数据为空", isError = true),
    DROPPED_ASYNC_SESSION_MISMATCH("异步帧 session_id 不匹配", isError = true),
    DROPPED_RELEASED("收发器已释放", isError = true),
    DROPPED_NO_ACTIVE_ROUND("无活跃轮次", isError = true),
    DROPPED_REQUEST_ID_MISMATCH("request_id 不匹配", isError = true),
    DROPPED_REPLY_TO_MISMATCH("reply_to 不匹配", isError = true),
    DROPPED_VALIDATOR_REJECTED("下行校验未通过", isError = true),
    DROPPED_DUPLICATE("重复或过期", isError = true),
    DROPPED_EVENT_QUEUE_CLOSED("事件队列已关闭", isError = true),
    PARSE_FAILED("解析失败", isError = true),
    ;
}
