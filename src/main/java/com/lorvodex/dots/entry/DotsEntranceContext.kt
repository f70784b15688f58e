/*
 * Bundles the entrance parameters with state that the entry flow fills in as it goes: the anchor
 * result, the initial UI state, chat history, cached messages with their placeholders and paging
 * states, and the unread-anchor flag. Most of these fields are mutable so steps can update the
 * same context. Cancellation is fixed when the context is built.
 */
package com.lorvodex.dots.entry

import com.lorvodex.dots.data.recovery.DotsPlaceholderRound
import com.lorvodex.dots.entry.command.DotsPageCommandExecutor
import com.lorvodex.dots.manager.DotsHistoryPagingState
import com.lorvodex.dots.message.DotsMessage

/**
 * 入口参数包，封装所有需要在入口流程中传递的参数
 */
data class DotsEntranceContext (
    val params: DotsEntranceParams,
    var anchorResult: AnchorResult? = null,
    var initUIState: DotsInitUIState = DotsInitUIState.Idle,
    private val isCancelled: Boolean = false,
    val commandExecutor: DotsPageCommandExecutor? = null,
    // Chat
    var historyMessages: List<DotsMessage>? = null,
    var messagePlaceholder: DotsPlaceholderRound? = null,
    var historyPagingState: DotsHistoryPagingState? = null,
    // Cache
    var cacheMessages: List<DotsMessage>? = null,
    var cacheMessagePlaceholder: DotsPlaceholderRound? = null,
    var cachePagingState: DotsHistoryPagingState? = null,
    var skipUnreadAnchor: Boolean? = null,
    val statusUpdater: IDotsStatusUpdater? = null
)
{

    /**
     * Exposes the private flag read-only, so a context can only become cancelled by building a new
     * one, for example via copy.
     */
    fun isCancelled(): Boolean = isCancelled

}
