/*
 * Holds a rich answer's image messages; isComplete starts false and can be changed later, while
 * collect and source support default to on.
 */
package com.qualenex.diandian.model

data class ChatRichItemImage(
    override var msgId: String,
    override var generateId: String,
    val imageList: List<ChatImageMessage>,
    var isComplete: Boolean = false,
    override var isSupportCollect: Boolean = true,
    override var isSupportSource: Boolean = true,
    override var seqId: Int? = null,
) : ChatAnswerRichItem
