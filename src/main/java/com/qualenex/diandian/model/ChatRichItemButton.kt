/*
 * Holds a rich-answer button's label and optional action; collect and source support default to
 * off.
 */
package com.qualenex.diandian.model

data class ChatRichItemButton(
    override var msgId: String,
    override var generateId: String,
    val text: String,
    val action: String? = null,
    override var isSupportCollect: Boolean = false,
    override var isSupportSource: Boolean = false,
    override var seqId: Int? = null,
) : ChatAnswerRichItem
