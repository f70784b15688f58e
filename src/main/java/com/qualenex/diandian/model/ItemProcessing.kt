/*
 * Holds the mutable state of one answer item in a conversation, shared through ChatAnswerItem and
 * ChatShareItem, with optional parsing, obs and cot content, thinking text and a status code.
 */
package com.qualenex.diandian.model

/**
 * Only queryMessageId must be passed, and it may be null; every other field defaults to empty,
 * zero, false, null or ProcessStatus.Default's value.
 */
data class ItemProcessing(
    var queryMessageId: String?,
    override var indexInConversation: Int = 0,
    override var conversationId: String = "",
    var startAnswer: Boolean = false,
    override var messageId: String = "",
    override var isShareMode: Boolean = false,
    override var isShareSelected: Boolean = false,
    override var isShareCountLimit: Boolean = false,
    var parsingContent: ItemProcessFileParsingContent? = null,
    var obsContent: ItemProcessObsContent? = null,
    var cotContent: ItemProcessCotContent? = null,
    var thinking: String = "",
    var actionId: Int = 0,
    var deepThink: Boolean = false,
    var status: Int = ProcessStatus.Default.value
) : ChatAnswerItem, ChatShareItem
