package com.lorvodex.dots.util

/**
 * 时间戳注入策略
 */
object DotsTimestampInjector {

    /**
     * 注入配置
     *
     * @param isHistoryConversation 是否为历史会话
     * @param hasNoMoreHistory 是否无更多历史消息
     * @param prevMessageTimestamp 上一条消息的时间戳
     */
    data class Config(
        val isHistoryConversation: Boolean,
        val hasNoMoreHistory: Boolean,
        val prevMessageTimestamp: String?
    )
}
