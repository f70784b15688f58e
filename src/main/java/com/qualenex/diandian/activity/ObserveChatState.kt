package com.qualenex.diandian.activity

import kotlinx.coroutines.flow.combine

/**
 * 观察聊天内容项和加载状态变化
 */
suspend fun MainActivity2.observeChatState() {
    // Emits on a change to either flow once both have emitted. collect suspends until the scope is
    // cancelled.
    combine(
        currentChatViewModel.chatItemsFlow,
        currentChatViewModel.loadingFlow
    ) { items, isLoading ->
        items to isLoading
    }.collect(ChatListCollector(this))
}
