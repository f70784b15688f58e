package com.lorvodex.chat_agent.animation

/**
 * 动画退出策略（密封类）。
 *
 * - [FixedDuration]: 固定时长
 * - [AwaitCallback]: 等待业务回调，带超时
 */
public sealed class ChatAgentAnimation {

    /** 是否独占 UI 资源 */
    public abstract val isBlocking: Boolean

    /**
     * 固定时长动画。
     */
    public data class FixedDuration(
        override val isBlocking: Boolean,
        /** 动画显示时长（毫秒）。 */
        val durationMs: Long
    ) : ChatAgentAnimation()

    /**
     * 等待业务回调动画。
     */
    public data class AwaitCallback(
        override val isBlocking: Boolean,
        /** 超时（毫秒）。 */
        val timeoutMs: Long
    ) : ChatAgentAnimation()
}
