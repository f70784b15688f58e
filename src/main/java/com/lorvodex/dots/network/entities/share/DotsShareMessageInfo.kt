package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

/**
 * 分享消息详情
 */
data class DotsShareMessageInfo(

    @SerializedName("payloads")
    val payloads: List<DotsSharePayload> = emptyList(),
    @SerializedName("extra")
    val extra: Map<String, Any>? = emptyMap()
)
