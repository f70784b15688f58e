package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * ai 回复图文
 * @param msgId 消息id
 * @param generateId 生成id
 * @param hasSource 是否有来源
 * @param noteCardList 图文信息列表
 * @param marginTop 和上一个消息的间距
 */
data class ChatAnswerNoteCard(
    override var msgId: String = "",
    val msgTime: String,
    override var generateId: String,
    var hasSource: Boolean = false,
    val noteCardList: List<NoteCardItem>,
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics
    ).toInt(),
    override var isSelectedMode: Boolean = false,   // 是否为多选模式
    override var isSelected: Boolean = false,       // 是否选中当前消息
    override var isSupportLongPress: Boolean = true, // 是否支持长按
    override var isSupportCollect: Boolean = true,   // 是否支持收藏
    override var seqId: Int? = null
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin {
}
