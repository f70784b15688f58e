/*
 * Holds an image-based chat answer, with its ids, time and image list, plus the selection,
 * long-press and collect flags that the multiple-select and margin interfaces expose.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * The default marginTop is computed from the system display metrics, so 28dp becomes 84 px at
 * density 3.0.
 */
data class ChatAnswerImage(
    override var msgId: String = "",
    val msgTime: String,
    override var generateId: String,
    var hasSource: Boolean = false,
    val imageList: MutableList<ChatImageMessage>,
    // Defaults to 28dp
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        28f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true,
    override var seqId: Int? = null
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin
