package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

/**
 * Dots流式接口响应数据结构
 */
data class DotsStreamResponse<T>(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("msg") val msg: String = "",
    @SerializedName("data") val data: T? = null
)
