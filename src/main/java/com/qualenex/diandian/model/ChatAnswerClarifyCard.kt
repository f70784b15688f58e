/*
 * Models one chat answer carrying clarification content, with flags for selection, long-press and
 * collecting, and a top margin computed from system display metrics.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * The default marginTop is evaluated on each construction with the system density, not an
 * activity's, and truncated by toInt; density 2.75 gives 55 pixels, and 1.33 gives 26.6, which
 * becomes 26.
 */
data class ChatAnswerClarifyCard(
    override var msgId: String,
    val clarifyContent: ClarifyContent,
    val researchId: String = "",
    override var generateId: String = "",
    var hasSource: Boolean = false,
    val msgTime: String = "",
    // 20dp converted to pixels
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        20f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true,
    override var seqId: Int? = null
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin
