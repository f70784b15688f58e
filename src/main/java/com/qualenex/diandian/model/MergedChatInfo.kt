package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

/**
 * 聊天合并基本信息
 */
@Parcelize
data class MergedChatInfo(
    @SerializedName("nickname") val nickname: String = "",
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("source") val source: Int = 1,
    @SerializedName("mergedUserId") val mergedUserId: String = "",
    @SerializedName("mergedChatId") val mergedChatId: String = ""
) : Parcelable
