/*
 * Holds one chat answer message that shows a list of image results with guide queries and an
 * edit-mode string, and that can take part in multiple selection and set its own top margin.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

import com.qualenex.diandian.godcamera.bean.GodCameraImageResult
import com.qualenex.diandian.godcamera.bean.GuideQuery

/**
 * marginTop defaults to 28 dp converted to pixels with the system display metrics and then
 * truncated, so density 2.625 gives 73.5 and then 73; status defaults to MessageStatus.Normal.
 */
data class ChatAnswerGodCameraGridResult(
    override var msgId: String,
    override var generateId: String = "",
    override var seqId: Int? = 0,
    val status: Int = MessageStatus.Normal.value,
    val images: List<GodCameraImageResult> = emptyList(),
    val peditMode: String = "",
    val guideQuery: List<GuideQuery> = emptyList(),
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = false,
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 28F, Resources.getSystem().displayMetrics
    ).toInt(),
) : ChatAnswer, ChatMultipleSelect,
    ChatMessageMargin
