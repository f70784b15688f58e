/*
 * Holds one user query as a chat list entry that can also be shared. Only the query text is fixed,
 * and every other property is a mutable flag or identifier with a default.
 */
package com.qualenex.diandian.model

/**
 * As a data class, equals, hashCode and copy cover every constructor property, so changing any var
 * also changes equality.
 */
data class ItemQuery(
    val query: String,
    var queryState: QueryState = QueryState.Default,
    var queryMessageId: String? = null,
    override var messageId: String = "",
    override var conversationId: String = "",
    override var indexInConversation: Int = 0,
    var isIntercepted: Boolean = false,
    var isBanned: Boolean = false,
    var isHistory: Boolean = false,
    var createTime: Long = 0,
    var imageUrl: String? = null,
    var files: List<PayloadFilesModel>? = null,
    override var isShareMode: Boolean = false,
    override var isShareSelected: Boolean = false,
    override var isShareCountLimit: Boolean = false,
    var collapsed: Boolean = false,
    var isFromLocation: Boolean = false,
    var isHidden: Boolean = false,
    var isDeleted: Boolean = false,
    var isStopped: Boolean = false,
    var disableWordSeg: Boolean = false
) : ChatListItem, ChatShareItem
