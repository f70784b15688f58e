package com.lorvodex.dots.data

/**
 * 中断请求原因
 */
enum class DotsInterruptReason {
    /**
     * 用户发送消息导致的中断
     */
    USER_SEND_MESSAGE,

    /**
     * 用户主动中断
     */
    USER_INITIATIVE
}
