package com.lorvodex.dots.data

/**
 * 重新发送请求原因
 */
enum class DotsResendReason {
    /**
     * 主动重试发送
     */
    RETRY_SEND,

    /**
     * 主动重试接收
     */
    RETRY_RECEIVE,

    /**
     * 主动重新生成
     */
    REGENERATE
}
