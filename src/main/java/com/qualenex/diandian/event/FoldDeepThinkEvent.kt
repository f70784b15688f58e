package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * 折叠深度思考事件
 */
@Keep
@Parcelize
data class FoldDeepThinkEvent(
    val messageId: String
) : Parcelable
