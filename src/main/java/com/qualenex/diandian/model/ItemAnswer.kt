/*
 * Chat-list entry for one answer: its answer items, share-selection flags and conversation
 * position.
 */
package com.qualenex.diandian.model

/**
 * 回答消息：包含多个 [ChatAnswerItem]
 */
data class ItemAnswer(
    var answerItems: List<ChatAnswerItem> = emptyList(),
    override var messageId: String,
    override var isShareMode: Boolean = false,
    override var isShareSelected: Boolean = false,
    override var isShareCountLimit: Boolean = false,
    override var conversationId: String = "",
    override var indexInConversation: Int = 0
) : ChatListItem, ChatShareItem {
    /**
     * Declared in the body, so these four fields are left out of equals, hashCode and copy.
     */
    var thinking: String = ""
    var actionId: Int = 0
    var deepThink: Boolean = false
    var processStatus: Int = ProcessStatus.Default.value
}
