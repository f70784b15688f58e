/*
 * Holds a chat answer carrying report data, with selection and top-margin state exposed through
 * the implemented interfaces.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * The marginTop default is 20 dp scaled by the system display density and truncated to whole
 * pixels, so density 2.5 gives 50 px.
 */
data class ChatAnswerReportCard(
    override var msgId: String,
    val reportData: ReportData,
    val researchId: String = "",
    override var generateId: String = "",
    var hasSource: Boolean = false,
    val msgTime: String = "",
    override var seqId: Int? = null,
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
