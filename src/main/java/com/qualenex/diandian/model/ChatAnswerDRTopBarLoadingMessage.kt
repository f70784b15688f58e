package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * 深研期间使用中的原文搜索topBar
 */
data class ChatAnswerDRTopBarLoadingMessage(
    override var msgId: String = "",
    override var generateId: String = "",
    val researchId: String = "",
    val name: String = "",
    val status: Int,
    val remainingTime: Int,
    val chatId: String = "",
    override var seqId: Int? = null,


    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
    ).toInt(),

    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin
