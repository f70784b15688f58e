package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

/**
 * Dots Stream 请求
 *
 * data 为泛型负载
 */
data class DotsStreamRequest<T>(
    @SerializedName("request_id") val requestId: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("biz") val biz: String = "",
    @SerializedName("ctx") val ctx: Map<String, Any>? = null,
    @SerializedName("data") val data: T? = null
)
