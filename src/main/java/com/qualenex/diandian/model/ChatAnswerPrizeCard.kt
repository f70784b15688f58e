/*
 * Holds a prize-card chat message (its id, payload and multi-select, long-press, collect and
 * spacing state) and implements the shared message interfaces, so list code can treat it like
 * other chat items.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * marginTop defaults to 16dp converted to pixels with the system display density and truncated by
 * toInt; at density 2.0 this gives 32 px.
 */
data class ChatAnswerPrizeCard(
    override var msgId: String,
    val data: PrizeCardData,
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
    ).toInt(),
    override var isSelectedMode: Boolean = false,   // 是否为多选模式
    override var isSelected: Boolean = false,       // 是否选中当前消息
    override var isSupportLongPress: Boolean = true, // 是否支持长按
    override var isSupportCollect: Boolean = true,   // 是否支持收藏
    override var seqId: Int? = null
) : MessageInterface, ChatMultipleSelect,
    ChatMessageMargin {
}
