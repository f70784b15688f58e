package com.qualenex.diandian.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 会话列表请求数据类
 */
@Keep
data class SessionListRequest(
    @SerializedName("cursor") val cursor: String = "",
    @SerializedName("size") val size: Int = 20,
    @SerializedName("chat_ids") val chatIds: List<String> = emptyList()
)
