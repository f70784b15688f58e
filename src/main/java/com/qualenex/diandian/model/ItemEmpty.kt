/*
 * Chat-list row holding a view height; message id defaults to empty.
 */
package com.qualenex.diandian.model

data class ItemEmpty(
    val viewHeight: Int,
    override var messageId: String = ""
) : ChatListItem
