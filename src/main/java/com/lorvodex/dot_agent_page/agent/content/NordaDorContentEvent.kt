/*
 * Groups the hot flows through which content-page events are emitted and collected, each with its
 * own buffering rule.
 */
package com.lorvodex.dot_agent_page.agent.content

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.agent.content.message.DotsTaskUnreadNotice
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Content页面Event
 */
class NordaDorContentEvent: IEvent {
    /**
     * Has no buffer or replay, so emit suspends until every collector takes the value, and values
     * sent while nobody collects are lost.
     */
    val reloadFlow = MutableSharedFlow<Unit>()
    val dismissFlow = MutableSharedFlow<Unit>()

    // 未读消息提示流
    val unreadNoticeFlow = MutableSharedFlow<DotsTaskUnreadNotice>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * One extra slot lets tryEmit succeed without waiting for a slow collector. Later subscribers
     * get nothing replayed.
     */
    val scrollToTopFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val tabSwitchFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** 清除聊天消息流 */
    val clearFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** 文本消息流 */
    val messageFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
}
