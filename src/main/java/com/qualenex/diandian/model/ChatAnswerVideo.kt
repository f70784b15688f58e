/*
 * Holds one chat answer made of videos, with its id, time, top margin and the selection, long
 * press and collect flags that its three interfaces require.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * marginTop defaults to 28 dp turned into pixels with the system display metrics and truncated, so
 * a density of 2.0 gives 56.
 */
data class ChatAnswerVideo(
    override var msgId: String = "",
    val msgTime: String,
    override var generateId: String,
    var hasSource: Boolean = false,
    val videoList: List<VideoContent>,
    override var marginTop: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics).toInt(),
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true,
    override var seqId: Int? = null,
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin
