/*
 * Chat answer carrying a list of image messages; selection starts off while long-press and collect
 * start on.
 */
package com.qualenex.diandian.model

data class ChatAnswerLongImage(
    val msgId: String = "",
    val msgTime: String,
    val imageList: List<ChatImageMessage>,
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true
) : ChatMultipleSelect {
}
