package com.lorvodex.dots.entities.stream

/**
 * Dots Stream 消息类型枚举
 *
 * 用于区分不同类型的消息事件
 */
enum class DotsStreamMessageType(val value: String) {

    // ============ 用户消息类型 ============

    /** 用户发送消息 */
    USER_MESSAGE_SEND("user.message.send"),

    /** 取消消息 */
    USER_MESSAGE_CANCEL("user.message.cancel"),

    /** 跳过思考 */
    USER_MESSAGE_SKIP_THINKING("user.message.skip_thinking"),

    /** 撤回消息 */
    USER_MESSAGE_RECALL("user.message.recall"),

    /** 重新生成 */
    USER_MESSAGE_RECREATE("user.message.recreate"),

    /** 不回复 */
    USER_MESSAGE_NOREPLY("user.message.noreply"),

    /** 用户交互消息 */
    USER_MESSAGE_INTERACT("user.message.interact"),

    // ============ Agent 消息类型 ============

    /** Agent Stream 开始 */
    AGENT_STREAM_START("agent.stream.start"),

    /** Agent Stream 增量 */
    AGENT_STREAM_DELTA("agent.stream.delta"),

    /** Agent Stream 结束 */
    AGENT_STREAM_END("agent.stream.end"),

    /** Agent Stream 错误 */
    AGENT_STREAM_ERROR("agent.stream.error"),

    /** Agent Stream 信号 */
    AGENT_STREAM_SIGNAL("agent.stream.signal"),

    /** Agent Stream 审核 */
    AGENT_STREAM_AUDIT("agent.stream.audit"),

    /** Agent 事件 */
    AGENT_EVENT("agent.event"),

    /** 未知类型 */
    UNKNOWN("unknown");

    companion object {
        /**
         * A literal "unknown" and an unmatched string both return UNKNOWN, so callers cannot tell
         * them apart.
         */
        fun fromString(type: String): DotsStreamMessageType {
            // Exact, case-sensitive match on value; unlike valueOf, unmatched or empty input falls
            // back instead of throwing. values() copies the array on each call.
            return values().find { it.value == type } ?: UNKNOWN
        }
    }
}
