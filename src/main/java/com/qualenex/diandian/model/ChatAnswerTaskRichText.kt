/*
 * Holds one chat answer shown as rich text, combining a task card, loosely typed content items,
 * optional sources and collect state, and exposes it through the answer, multi-select and margin
 * interfaces.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * Equality and hashing cover every constructor field, including mutable flags like isSelected. The
 * default marginTop truncates to whole pixels, so 20dp at density 2.75 gives 55.
 */
data class ChatAnswerTaskRichText(
    override var msgId: String,
    val taskCardContent: TaskCardContent,
    var contentList: List<Any> = emptyList(),
    var sources: List<MessageSource>? = null,
    var sourceNumber: Int = 0,
    var hasSource: Boolean = false,
    override var generateId: String = "",
    val msgTime: String = "",
    val traceId: String = "",
    // 20dp converted to pixels with the system display metrics
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        20f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true,
    var isCollected: Boolean = false,
    var collectId: String? = null,
    override var seqId: Int? = null,
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin
