/*
 * Gives each message state a fixed integer code, with UnKnow as the error case at 0.
 */
package com.qualenex.diandian.model

/**
 * Each state is a singleton holding its own code in value, numbered 0 to 5 with none repeated.
 */
sealed class MessageStatus(val value: Int) {
    /**
     * 错误类型
     */
    data object UnKnow : MessageStatus(0)
    /**
     * 正常
     */
    data object Normal : MessageStatus(1)

    /**
     * 被禁言
     */
    data object Banned : MessageStatus(2)

    /**
     * 已删除
     */
    data object Delete : MessageStatus(3)

    /**
     * 已撤回
     */
    data object Revert : MessageStatus(4)

    /**
     * 系统消息
     */
    data object System : MessageStatus(5)
}
