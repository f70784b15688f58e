package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * 反馈事件数据类
 */
@Keep
@Parcelize
data class FeedBackEvent(
    val messageId: String
) : Parcelable
