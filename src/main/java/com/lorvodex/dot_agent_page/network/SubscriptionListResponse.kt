package com.lorvodex.dot_agent_page.network

import com.google.gson.annotations.SerializedName

/**
 * 订阅列表响应实体
 */
data class SubscriptionListResponse(
    @SerializedName("code")
    val code: Long = 0,

    @SerializedName("success")
    val success: Boolean = false,

    @SerializedName("msg")
    val msg: String? = null,

    @SerializedName("data")
    val data: SubscriptionListData? = null
)
