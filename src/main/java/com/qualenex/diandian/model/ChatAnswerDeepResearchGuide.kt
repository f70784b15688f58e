/*
 * Holds one deep-research guide answer in the chat message list, with its optional content,
 * display flags and the selection, long-press and collect state that its three implemented
 * interfaces expose.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * marginTop defaults to 16 dp converted to pixels with the system display metrics and truncated by
 * toInt, so a density of 2.0 gives 32.
 */
data class ChatAnswerDeepResearchGuide(
    override var msgId: String,
    val content: DeepResearchGuideContent? = null,
    override var marginTop: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().getDisplayMetrics()).toInt(),
    var isShowAngle: Boolean = true,
    var isButtonHidden: Boolean = false,
    /**
     * 是否是多选模式
     */
    override var isSelectedMode: Boolean = false,
    /**
     * 是否选中
     */
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true,
    override var seqId: Int? = null
) : MessageInterface, ChatMultipleSelect, ChatMessageMargin
