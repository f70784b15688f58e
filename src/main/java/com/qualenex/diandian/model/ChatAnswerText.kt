/*
 * Holds one text answer for the chat list, with plain and optional Markdown content and flags for
 * welcome, guide, source, selection, long press and collecting.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.text.Spanned
import android.util.TypedValue

/**
 * The marginTop default turns 28 dp into whole pixels with system display metrics, so density 2.75
 * gives 77; mutable flags like isSelected also count in equals and hashCode.
 */
data class ChatAnswerText(
    override var msgId: String,
    override var generateId: String,
    val content: String,
    val mdContent: Spanned? = null,
    // 消息间隔时间时间
    val msgTime: String,
    val isWelcome: Boolean = false,
    val isLocalGuide: Boolean = false,
    // 是否有回答来源
    var hasSource: Boolean = false,
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics
    ).toInt(),
    // 是否展示左边的角标
    var isShowAngle: Boolean = true,
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true,
    // 消息列表seqId
    override var seqId: Int? = null
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin
