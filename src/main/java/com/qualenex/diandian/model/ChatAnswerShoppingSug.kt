/*
 * Holds a text chat answer whose top margin defaults to 12 dp converted to pixels.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * At display density 3.0 the default margin becomes 36 px; seqId starts null.
 */
data class ChatAnswerShoppingSug(
    override var msgId: String,
    val text: String,
    override var generateId: String = "",
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        12f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    override var seqId: Int? = null
) : ChatAnswer, ChatMessageMargin
