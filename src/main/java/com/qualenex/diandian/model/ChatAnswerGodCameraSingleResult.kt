package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

import com.qualenex.diandian.godcamera.bean.GodCameraImageResult
import com.qualenex.diandian.godcamera.bean.GuideQuery

/**
 * 单次生成结果的回答消息
 *
 * @property images 生成的图片列表
 * @property peditMode P图模式
 * @property guideQuery 引导问题
 */
data class ChatAnswerGodCameraSingleResult(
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
    override var marginTop: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics).toInt(),
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin
