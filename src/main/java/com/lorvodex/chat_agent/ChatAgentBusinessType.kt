package com.lorvodex.chat_agent

/**
 * 业务线标识，通常由业务线以枚举类型实现。
 *
 * @property key 业务线标识字符串，在构造 [ChatAgentConversationManager.Builder] 时随业务类型传入。
 *
 * 示例：
 * ```kotlin
 * enum class LiveTranscriptType(override val key: String) : ChatAgentBusinessType {
 *     COMMENT("comment"),
 *     GIFT("gift"),
 *     INTERACTION("interaction")
 * }
 * ```
 */
interface ChatAgentBusinessType {
    /**
     * Builder.build passes the owning type on to the data context, log and default executor
     * factory.
     */
    val key: String
}
