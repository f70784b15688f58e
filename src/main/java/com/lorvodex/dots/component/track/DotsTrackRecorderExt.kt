package com.lorvodex.dots.component.track

import com.lorvodex.chat_agent.ChatAgentContext

/**
 * 全局 Fallback 实例（当 Context 未注册该 Service 时使用，避免空指针）
 */
private val fallbackRecorder: Lazy<DotsTrackRecorder> = lazy { DotsTrackRecorder() }

/**
 * 通过 ChatAgentContext 获取会话级 Recorder 实例
 *
 * 如果 Service 未注册，返回 fallback 实例
 */
fun ChatAgentContext.getTrackRecorder(): DotsTrackRecorder {
    // Contexts without this service all share one process-wide instance, so their data is not
    // isolated per session.
    return getService(DotsTrackRecorder::class.java) ?: getFallbackTrackRecorder()
}

fun getFallbackTrackRecorder(): DotsTrackRecorder {
    // By default, lazy initialization is synchronized, so only one fallback instance is created.
    return fallbackRecorder.value
}
