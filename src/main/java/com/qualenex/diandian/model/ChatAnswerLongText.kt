/*
 * Chat answer with styled Spanned content; callers must pass both selection flags, which have no
 * defaults.
 */
package com.qualenex.diandian.model

import android.text.Spanned

data class ChatAnswerLongText(
    val msgId: String,
    val content: Spanned,
    val msgTime: String,
    override var isSelectedMode: Boolean,
    override var isSelected: Boolean,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true
) : ChatMultipleSelect {
}
