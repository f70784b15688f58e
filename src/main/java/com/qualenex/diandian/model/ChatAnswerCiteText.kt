package com.qualenex.diandian.model

import android.content.res.Resources
import android.text.Spanned
import android.util.TypedValue

/**
 * 带参考资料的 AI 回复
 */
data class ChatAnswerCiteText(
    override var msgId: String,
    override var generateId: String,
    val content: String,
    val spanned: Spanned? = null,
    val sourceMap: Map<String, MessageSource> = mapOf(),
    val msgTime: String,
    override var marginTop: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics).toInt(),
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true,
    override var seqId: Int? = null,
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin
