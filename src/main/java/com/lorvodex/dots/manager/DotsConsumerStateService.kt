/*
 * Holds per-context consumer state: a pending drag-card bubble id, the replyTos already audited
 * asynchronously, and a hot flow announcing migrated user message ids. onDetach resets the id and
 * the set but leaves the flow alone.
 */
package com.lorvodex.dots.manager

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.service.ChatAgentConsumerService
import java.util.Collections
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class DotsConsumerStateService :
    ChatAgentConsumerService {
    /**
     * 待处理的拖拽卡片气泡消息 id
     */
    @Volatile
    var pendingDragCardBubbleMsgId: String? = null

    /**
     * 已异步审核的 replyTo 集合
     */
    val asyncAuditedReplyTos = Collections.newSetFromMap(java.util.concurrent.ConcurrentHashMap<String, Boolean>())

    /**
     * 用户消息 id 迁移事件
     */
    val userMessageIdMigratedFlow: MutableSharedFlow<String> =
        MutableSharedFlow(replay = 0, extraBufferCapacity = 4, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    override fun onAttach(context: ChatAgentContext) {
        super.onAttach(context)
    }

    override fun onDetach() {
        pendingDragCardBubbleMsgId = null
        asyncAuditedReplyTos.clear()
    }
}
