/*
 * Holds one chat answer message for a loading state, with its loading payload, an expire time, a
 * fast-forwarding flag and a top margin.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

import com.qualenex.diandian.godcamera.bean.LoadingPayload

/**
 * Unlike the grid result, it does not take part in multiple selection; marginTop defaults to 28 dp
 * in pixels, for example 56 at density 2.0.
 */
data class ChatAnswerGodCameraLoading(
    override var msgId: String,
    override var generateId: String = "",
    override var seqId: Int? = 0,
    val status: Int = MessageStatus.Normal.value,
    val loading: LoadingPayload = LoadingPayload(),
    val expireTime: Long = 0L,
    val isFastForwarding: Boolean = false,
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 28F, Resources.getSystem().displayMetrics
    ).toInt(),
) : ChatAnswer, ChatMessageMargin
