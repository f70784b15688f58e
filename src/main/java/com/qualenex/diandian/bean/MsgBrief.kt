/*
 * Pairs a numeric message type with optional text content, mapped by Gson and passed between
 * Android components as a Parcelable.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class MsgBrief(
    @SerializedName("type")
    val type: Int,
    @SerializedName("content")
    val content: String?
): Parcelable
