package com.lorvodex.chat_agent.animation

/**
 * 动画生命周期阶段。
 */
public enum class ChatAgentAnimationPhase {
    /** 默认态，或尚未开始播放。 */
    IDLE,
    /** 入场动画进行中。 */
    ENTERING,
    /** 内容更新动画进行中。 */
    UPDATING,
    /** 退出动画进行中。 */
    EXITING
}
