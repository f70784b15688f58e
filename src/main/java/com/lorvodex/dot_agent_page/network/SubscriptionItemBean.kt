package com.lorvodex.dot_agent_page.network

import com.google.gson.annotations.SerializedName

/**
 * 单条订阅数据
 */
data class SubscriptionItemBean(
    @SerializedName("subscription_id") val subscriptionId: String? = null,
    @SerializedName("topic") val topic: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("expired_at") val expiredAt: Long = 0,
    @SerializedName("notify_time") val notifyTime: String? = null,
)
