package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Sug信息
 */
@Parcelize
@Keep
data class SugInfo(
    @SerializedName("sug")
    val sug: String,
    @SerializedName("type")
    val type: Int
) : Parcelable
