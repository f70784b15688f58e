package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * 点点AI 触发小红书卡片
 */
data class ChatAnswerXhsCard (
    override var msgId: String,
    val cardData: XhsCardData,
    val originContent: String,
    var url: String? = null,
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 20f,
        Resources.getSystem().displayMetrics
    ).toInt(), // 默认间距20dp
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true,
    override var seqId: Int? = null

) : MessageInterface, ChatMultipleSelect, ChatMessageMargin
