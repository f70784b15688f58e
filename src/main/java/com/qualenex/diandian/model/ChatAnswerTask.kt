/*
 * Holds one chat answer carrying a task card, with its ids, time, trace, top margin, and selection
 * and collect state, so it serves as a chat answer, multi-select item and margin-bearing message.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * The default marginTop converts 20 dp to pixels using system display metrics, so density 2.0
 * gives 40; toInt drops any fraction.
 */
data class ChatAnswerTask(
    override var msgId: String,
    val taskCardContent: TaskCardContent,
    override var generateId: String = "",
    val msgTime: String = "",
    val traceId: String = "",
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
    override var seqId: Int? = null
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin
