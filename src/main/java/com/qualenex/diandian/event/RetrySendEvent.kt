/*
 * Parcelable retry request for the item with this uuid at an adapter position.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class RetrySendEvent(
    val adapterPosition: Int,
    val uuid: String,
    val isModelFailed: Boolean = false, // 模型生成失败
) : Parcelable
