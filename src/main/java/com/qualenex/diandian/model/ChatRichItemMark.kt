/*
 * Holds one rich chat answer item, keeping the raw text beside its styled Spanned form and a
 * completion flag.
 */
package com.qualenex.diandian.model

import android.text.Spanned

/**
 * Collect and source support default to on, and seqId stays null unless set.
 */
data class ChatRichItemMark(
    override var msgId: String,
    override var generateId: String,
    var originContent: String? = null,
    var content: Spanned? = null,
    var isComplete: Boolean = false,
    override var isSupportCollect: Boolean = true,
    override var isSupportSource: Boolean = true,
    override var seqId: Int? = null,
) : ChatAnswerRichItem
