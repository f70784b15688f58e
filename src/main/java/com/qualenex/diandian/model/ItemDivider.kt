/*
 * Chat-list row with text content; message id defaults to empty.
 */
package com.qualenex.diandian.model

data class ItemDivider(
    var content: String,
    override var messageId: String = ""
) : ChatListItem
