package com.lorvodex.dots.entities.collect

import com.google.gson.annotations.SerializedName

/**
 * 取消收藏请求体：session_id、msg_id 以及可选的 version。
 */
data class DotsCancelCollectRequest(
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("msg_id")
    val msgId: String,
    @SerializedName("version")
    val version: Int? = null,
)
