/*
 * Holds one chat answer carrying camera image results, an edit-mode string and guide queries, and
 * exposes them to the chat list through the answer, multi-select and margin interfaces.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue
import com.qualenex.diandian.godcamera.bean.GodCameraImageResult
import com.qualenex.diandian.godcamera.bean.GuideQuery

/**
 * The default marginTop turns 28 dp into whole pixels using the system display metrics,
 * truncating, so a density of 2.75 gives 77 px; as a data class, equality and copy cover every
 * constructor field, including the mutable selection flags.
 */
data class ChatAnswerGodCameraScrollResult(
    override var msgId: String,
    override var generateId: String = "",
    override var seqId: Int? = 0,
    val status: Int = MessageStatus.Normal.value,
    val images: List<GodCameraImageResult> = listOf(),
    val peditMode: String = "",
    val guideQuery: List<GuideQuery> = listOf(),
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = false,
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        28f,
        Resources.getSystem().displayMetrics
    ).toInt()
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin
