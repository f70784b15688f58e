package com.lorvodex.chat_agent.animation

/**
 * 多动画退出顺序。
 *
 * - [FORWARD]：正向退出
 * - [REVERSE]：反向退出
 */
public enum class ExitOrder {

    /**
     * 正向退出：按入场顺序退出。
     */
    FORWARD,

    /**
     * 反向退出：按入场逆序退出。
     */
    REVERSE
}
