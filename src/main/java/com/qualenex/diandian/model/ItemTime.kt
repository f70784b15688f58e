/*
 * Chat list entry that carries a time value.
 */
package com.qualenex.diandian.model

/**
 * Only time is required, and both properties stay mutable.
 */
data class ItemTime(
    var time: Long,
    override var messageId: String = ""
) : ChatListItem
