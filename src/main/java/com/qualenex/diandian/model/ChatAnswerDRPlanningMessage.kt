package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue
import com.qualenex.diandian.bean.DeepResearchData

/**
 * 深研 大纲消息
 */
data class ChatAnswerDRPlanningMessage(
    override var msgId: String = "",
    override var generateId: String = "",
    val researchId: String = "",
    val items: List<DeepResearchData>,
    val drStatus: Int,
    val chatId: String = "",
    override var seqId: Int? = null,
    val remainingTime: String?,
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
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin
