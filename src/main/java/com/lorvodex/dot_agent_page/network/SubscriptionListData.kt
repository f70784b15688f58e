package com.lorvodex.dot_agent_page.network

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * 订阅列表业务数据体
 */
data class SubscriptionListData(
    @SerializedName("subscriptions", alternate = ["items"]) val items: List<SubscriptionItemBean>? = null,
    @SerializedName("cursor") val cursor: String? = null,
    @SerializedName("has_more") val hasMore: Boolean = false,
    @SerializedName("template_name") val templateName: String? = null,
    @SerializedName("template_data") val templateData: JsonObject? = null,
)
