package com.lorvodex.chat_agent.animation

/**
 * 业务层动画结束回调。
 */
public fun interface ChatAgentAnimationCallback {
    /**
     * 通知动画播放结束。
     */
    public fun onFinished()
}
