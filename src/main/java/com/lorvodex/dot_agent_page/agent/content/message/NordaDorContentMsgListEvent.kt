/*
 * Groups the flows through which the message list exchanges list changes, refresh, history,
 * scroll, clear and jump signals, paging state and unread notices. One instance is made per view
 * model through createEvent.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.chat_agent.message.MessagesChangeEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Message list Event: changes come in through messagesChangeFlow; pull, clear and jump requests
 * go in and out through the other flows.
 */
class NordaDorContentMsgListEvent : IEvent {
    /**
     * Up to 64 changes can queue behind a slow collector before emit suspends or tryEmit fails.
     * With no replay, changes emitted while nobody collects are lost.
     */
    val messagesChangeFlow = MutableSharedFlow<MessagesChangeEvent>(extraBufferCapacity = 64)
    /**
     * Each signal flow keeps one pending value for slow collectors, and a late subscriber sees
     * none of the earlier ones.
     */
    val pullRefreshFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val reloadFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val historyLoadFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val scrollFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val clearFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val scrollToTopFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val jumpFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
    /**
     * null means no value has been reported yet, as distinct from true or false.
     */
    val hasNextState = MutableStateFlow<Boolean?>(null)
    val loadingState = MutableStateFlow<Boolean?>(null)
    val unreadNoticeFlow = MutableSharedFlow<DotsTaskUnreadNotice>(extraBufferCapacity = 1)
}
